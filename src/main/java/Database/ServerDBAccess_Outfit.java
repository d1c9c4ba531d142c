/*
 * Sends outfit records to a fixed servlet and rebuilds them from its JSON replies. Each public
 * method builds a map of form fields, with the "action" value naming the server operation, and
 * passes it to SendHttpResponse. That method posts the map and returns null for any failure or
 * non-200 status. Write, delete and modify only test that response for null, while the sync-list
 * and count methods read the body. Item lists travel as JSON strings through ConvertDataType in
 * both directions, GetOutfitFromServer is the shared parser for outfit lists, and the class holds
 * no state, so calls need no order.
 */
package Database;

import Database.Data.OutfitItemData;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import library.ConvertDataType;
import library.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerDBAccess_Outfit {
	
	private static final String OutfitQueryServlet = "http://backend.example/OutfitQueryServlet";
	
	/**
	 * Posts a "newoutfit" action and returns true only on a 200 reply. OutfitData is read before
	 * the try block, so a null argument throws to the caller instead of returning false.
	 */
	public boolean WriteOutfitItem(OutfitItemData OutfitData){
		
		Log.d("BonRack", "ServerDBAccess_Outfit::WriteOutfitItem()");
		
		boolean IsWrite = false;
		HashMap<String,String> RequestHashMap = new HashMap<String,String>();
        RequestHashMap.put("action", 			"newoutfit");
		RequestHashMap.put("user", 			OutfitData.UserId);
		RequestHashMap.put("owner", 		OutfitData.OwnerId);
		RequestHashMap.put("outfitID", 		OutfitData.OutfitId);
		
		RequestHashMap.put("createtime", 		OutfitData.CreateTime);
		
		// Each list is turned by ConvertDataType into a single JSON string field;
		// GetOutfitFromServer reverses this with ConvertJSONStringToArrayList when reading
		// replies.
		RequestHashMap.put("itmeids", 			ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemIdArray));
		RequestHashMap.put("itemownerids", 	ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemOwnerIdArray));
		RequestHashMap.put("itemtypes", 		ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemTypeArray));
		
		try{

			IsWrite = SendHttpResponse(RequestHashMap) != null;
			
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Outfit::WriteOutfitItem(), Exception : "+e.getMessage());
		}
		
		return IsWrite;
	}
	
	/**
	 * Sends the whole record, including its modify and delete times and item lists, under the
	 * "deleteoutfit" action rather than just the outfit id.
	 */
	public boolean DeleteOutfitItem(OutfitItemData OutfitData){
		
		boolean IsDelete = false;
		HashMap<String,String> RequestHashMap = new HashMap<String,String>();
		RequestHashMap.put("action", 			"deleteoutfit");
		RequestHashMap.put("user", 			OutfitData.UserId);
		RequestHashMap.put("owner", 		OutfitData.OwnerId);
		RequestHashMap.put("outfitID", 		OutfitData.OutfitId);
		
		RequestHashMap.put("createtime", 		OutfitData.CreateTime);
		RequestHashMap.put("modifytime", 		OutfitData.ModifyTime);
		RequestHashMap.put("deletetime", 		OutfitData.DeleteTime);
		
		RequestHashMap.put("itmeids", 			ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemIdArray));
		RequestHashMap.put("itemownerids", 	ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemOwnerIdArray));
		RequestHashMap.put("itemtypes", 		ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemTypeArray));
		
		try{

			IsDelete = SendHttpResponse(RequestHashMap) != null;
			
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Outfit::DeleteOutfitItem(), Exception : "+e.getMessage());
		}
		
		return IsDelete;
	}
	
	/**
	 * Matches WriteOutfitItem except for the "updateoutfit" action and the added modifytime field;
	 * deletetime is not sent.
	 */
	public boolean ModifyOutfitItem(OutfitItemData OutfitData){
		
		boolean IsModify = false;
		HashMap<String,String> RequestHashMap = new HashMap<String,String>();
		RequestHashMap.put("action", 			"updateoutfit");
		
		RequestHashMap.put("user", 			OutfitData.UserId);
		RequestHashMap.put("owner", 		OutfitData.OwnerId);
		RequestHashMap.put("outfitID", 		OutfitData.OutfitId);
		
		RequestHashMap.put("createtime", 		OutfitData.CreateTime);
		RequestHashMap.put("modifytime", 		OutfitData.ModifyTime);
		
		RequestHashMap.put("itmeids", 			ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemIdArray));
		RequestHashMap.put("itemownerids", 	ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemOwnerIdArray));
		RequestHashMap.put("itemtypes", 		ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemTypeArray));
		
		try{

			IsModify = SendHttpResponse(RequestHashMap) != null;
			
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Outfit::ModifyOutfitItem(), Exception : "+e.getMessage());
		}
		
		return IsModify;
	}
	
	/**
	 * The switch picks both the action and the name of the time field that carries DateTime, and
	 * the reply is parsed the same way in every case.
	 */
	public ArrayList<OutfitItemData> GetUserSyncOutfitList(String UserId, int SyncIndex, String DateTime){
		
		ArrayList<OutfitItemData> ItemArray = new ArrayList<OutfitItemData>();
		
		HashMap<String,String> RequestHashMap = new HashMap<String,String>();
		// 0: created, 1: modified, 2: deleted since DateTime
		switch(SyncIndex){
		case 0:
            RequestHashMap.put("action", 		"newoutfitlist");
            RequestHashMap.put("user", 		UserId);
            RequestHashMap.put("createtime", 	DateTime);
			break;
		case 1:
            RequestHashMap.put("action", 		"modifyoutfitlist");
            RequestHashMap.put("user", 		UserId);
            RequestHashMap.put("modifytime", 	DateTime);
			break;
		case 2:
            RequestHashMap.put("action", 		"deleteoutfitlist");
            RequestHashMap.put("user", 		UserId);
            RequestHashMap.put("deletetime", 	DateTime);			
			break;
		// Any other SyncIndex leaves the map empty, so a request with no fields at all is still
		// posted and its reply parsed.
		default:
            break;
		}
		
		// A null response is passed on unchanged; GetOutfitFromServer catches the resulting
		// exception and returns an empty list, so a failure looks the same as having no changes.
		HttpResponse response = SendHttpResponse(RequestHashMap);
		ItemArray.addAll(GetOutfitFromServer(response));
		return ItemArray;
	}
	
	/**
	 * Returns the count as text rather than as a number, taken from the first entry of the list
	 * built from the reply's JSON array.
	 */
	public String GetOutfitCount(String UserId){
		
		HashMap<String,String> RequestHashMap = new HashMap<String,String>();
        RequestHashMap.put("action", 	"useroutfitcount");
        RequestHashMap.put("user", 	UserId);
		HttpResponse response = SendHttpResponse(RequestHashMap);
		// This placeholder is returned whenever the request, the read or the parse fails, so
		// callers that parse the result as a number must allow for it.
		String Count = "...";
		
		try{
			   BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				 
			   StringBuilder builder = new StringBuilder();
			   String line = rd.readLine();
			   
			   while(line != null)  {
				   builder.append(line);
				   line = rd.readLine();
			   }
			   
			   JSONArray JSONArrayData = new JSONArray(builder.toString());
			    // Parsing into a JSONArray first makes a body that is not a JSON array throw and
			    // fall to the catch. The array's text is then handed to ConvertDataType, and
			    // get(0) takes its first entry.
			    Count = ConvertDataType.ConvertJSONStringToArrayList(JSONArrayData.toString()).get(0);
			}
			catch(ClientProtocolException e){
				e.printStackTrace();
				Log.e("BonRack", "ServerDBAccess_Outfit::GetOutfitCount(), ClientProtocolException : "+e.getMessage());
			}
			catch(IOException e){
				e.printStackTrace();
				Log.e("BonRack", "ServerDBAccess_Outfit::GetOutfitCount(), IOException : "+e.getMessage());
			}
			catch(Exception e){
				e.printStackTrace();
				Log.e("BonRack", "ServerDBAccess_Outfit::GetOutfitCount(), Exception : "+e.getMessage());
			}
			return Count;
	}
	
	// Null when the call fails or the server answers with an error status.
	private HttpResponse SendHttpResponse(HashMap<String, String> RequestHashMap){
		// Starting at null means an exception from the send also yields null, which every caller
		// treats as failure.
		HttpResponse response = null;
		try{
			response = HttpRequest.SendHttpResuest(HttpRequest.HttpPostStr, RequestHashMap, OutfitQueryServlet);
			if(response != null && response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				response = null;
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Outfit::SendHttpResponse(), Exception : "+e.getMessage());		
		}
		
		return response;
	}
	
	/**
	 * Reads the whole body, parses it as a JSON array and builds one OutfitItemData per element. A
	 * null response, an unreadable body or a missing key is caught below. Elements parsed before
	 * the failure stay in the returned list, so a partial list is possible.
	 */
	private ArrayList<OutfitItemData> GetOutfitFromServer(HttpResponse response){
		
		ArrayList<OutfitItemData> ItemArray = new ArrayList<OutfitItemData>();
		
		try{
		   BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			 
		   StringBuilder builder = new StringBuilder();
		   String line = rd.readLine();
		   
		   while(line != null)  {
			   builder.append(line);
			   line = rd.readLine();
		   }
		   
		   JSONArray JSONArrayData = new JSONArray(builder.toString());
		   
		   for(int i=0 ; i<JSONArrayData.length() ; i++) {
			   
			   JSONObject JSONObjectData = JSONArrayData.getJSONObject(i);
			   // getString throws on any absent key, so every element must carry all eight keys;
			   // an element at index 3 without ModifyTime ends the loop with only elements 0 to 2
			   // kept.
			   String OutfitId 				= JSONObjectData.getString("OutfitId");
			   String UserId 				= JSONObjectData.getString("UserId");
			   
			   String OwnerId				= JSONObjectData.getString("OwnerId");
			   String CreateTime 			= JSONObjectData.getString("CreateTime");
			   String ModifyTime 			= JSONObjectData.getString("ModifyTime");
			   			   
			   // The three item lists are read as strings and decoded separately below, the
			   // reverse of the serialization in the write methods.
			   String ItemIdArray 			= JSONObjectData.getString("ItemIdArray");
			   String ItemOwnerIdArray 		= JSONObjectData.getString("ItemOwnerIdArray");
			   String ItemTypeArray 		= JSONObjectData.getString("ItemTypeArray");
			   
			   OutfitItemData OutfitData 						= new OutfitItemData();
			   OutfitData.OutfitId 				= OutfitId;
			   OutfitData.UserId 		= UserId;
			   OutfitData.OwnerId 		= OwnerId;
			   
			   OutfitData.CreateTime 	= CreateTime;
			   // DeleteTime is not read from the reply, so it keeps whatever value a new
			   // OutfitItemData starts with.
			   OutfitData.ModifyTime 	= ModifyTime;
			   
			   OutfitData.ItemIdArray = ConvertDataType.ConvertJSONStringToArrayList(ItemIdArray);
			   OutfitData.ItemOwnerIdArray = ConvertDataType.ConvertJSONStringToArrayList(ItemOwnerIdArray);
			   OutfitData.ItemTypeArray = ConvertDataType.ConvertJSONStringToArrayList(ItemTypeArray);
			   
			   ItemArray.add(OutfitData);
		   }
		   
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Outfit::GetOutfitFromServer(), ClientProtocolException : "+e.getMessage());
		}
		catch(IOException e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Outfit::GetOutfitFromServer(), ClothesDataManager : "+e.getMessage());
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Outfit::GetOutfitFromServer(), Exception : "+e.getMessage());
		}
		
		return ItemArray;
	}
	
	
}
