/*
 * Sends friend-relationship requests to one fixed servlet and turns the replies into results. Each
 * public method fills a map of form fields whose "action" value picks the server operation, then
 * hands it to SendHttpResponse, which posts it and returns null unless the status is 200. The
 * write, modify and delete methods report success as a non-null response without reading its body.
 * GetFriendList reads the body as a JSON array and builds one FriendsData per element. The class
 * keeps no state between calls, so the methods need no calling order.
 */
package Database;

import Database.Data.FriendsData;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import library.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerDBAccess_Friend {

	private static final String FriendsQueryServlet = "http://backend.example/FriendQueryServlet";
	
	public ServerDBAccess_Friend(){}
	
	/**
	 * Posts a "newfriend" action built from the fields of FriendData and returns true only on a
	 * 200 reply. FriendData is read before the try block, so a null argument throws to the caller
	 * instead of returning false.
	 */
	public boolean WriteFriendData(FriendsData FriendData){
		
		boolean IsWrite = false;		
		HashMap<String,String> RequestHashMap = new HashMap<String,String>();
		RequestHashMap.put("action", 		"newfriend");
		RequestHashMap.put("user", 			FriendData.mUserId);
		RequestHashMap.put("friend", 		FriendData.mUID2);
		RequestHashMap.put("state", 		FriendData.mStatus);
		RequestHashMap.put("createtime", 	FriendData.mActionDatetime);
		
		try{

			IsWrite = SendHttpResponse(RequestHashMap) != null;
			
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Friend::WriteFriendData(), Exception : "+e.getMessage());
		}
		return IsWrite;
	}
	
	/**
	 * Sends the same four fields as WriteFriendData; only the action value "updatefriend" differs,
	 * and createtime still carries mActionDatetime.
	 */
	public boolean ModifyFriendData(FriendsData FriendData){
		
		boolean IsModify = false;		
		HashMap<String,String> RequestHashMap = new HashMap<String,String>();

		RequestHashMap.put("action", 		"updatefriend");
		RequestHashMap.put("user", 			FriendData.mUserId);
		RequestHashMap.put("friend", 		FriendData.mUID2);
		RequestHashMap.put("state", 		FriendData.mStatus);
		RequestHashMap.put("createtime", 	FriendData.mActionDatetime);
		
		try{
			
			 IsModify = SendHttpResponse(RequestHashMap) != null;
			 Log.d("BonRack", "ServerDBAccess_Friend::ModifyFriendData()");
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Friend::ModifyFriendData(), Exception : "+e.getMessage());
		}
		return IsModify;
	}
	
	/**
	 * Sends only the two ids. False covers both an error status and a failed request, so callers
	 * cannot tell them apart.
	 */
	public boolean DeleteFriendData(String UserId, String FriendId){
		
		boolean IsDelete = false;		
		HashMap<String,String> RequestHashMap = new HashMap<String,String>();
		RequestHashMap.put("action", 	"deletefriend");
		RequestHashMap.put("user", 		UserId);
		RequestHashMap.put("friend", 	FriendId);
		try{

			IsDelete = SendHttpResponse(RequestHashMap) != null;
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Friend::DeleteFriendData(), Exception : "+e.getMessage());
		}
		return IsDelete;
	}
	
	/**
	 * State is sent as its decimal text, so 2 becomes "2". Any failure is caught below and returns
	 * whatever was parsed so far, so an empty list can mean either no friends or a failed call.
	 */
	public ArrayList<FriendsData> GetFriendList(String UserId, int State){
		
		ArrayList<FriendsData> FriendDataArray = new ArrayList<FriendsData>();
		
		HashMap<String,String> RequestHashMap = new HashMap<String,String>();
		RequestHashMap.put("action", 	"userfriend");
		RequestHashMap.put("user", 		UserId);
		RequestHashMap.put("state", 	""+State);
		
		// SendHttpResponse catches its own exceptions and returns null on failure; a null here
		// makes getEntity throw inside the try, which ends in the generic catch.
		HttpResponse response = SendHttpResponse(RequestHashMap);
		
		try{
			   BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				 
			   StringBuilder builder = new StringBuilder();
			   String line = rd.readLine();
			   
			   // Lines are joined without separators, which JSON parsing does not need.
			   while(line != null)  {
				   builder.append(line);
				   line = rd.readLine();
			   }
			   
			   JSONArray JSONArrayData = new JSONArray(builder.toString());
			   
			   for(int i=0 ; i<JSONArrayData.length() ; i++) {
				   
				   JSONObject JSONObjectData = JSONArrayData.getJSONObject(i);
				   // Fails the entry when the response has no user id
				   JSONObjectData.getString("UserId");
				   // getString throws on a missing key, which stops the whole loop rather than
				   // skipping one element; entries added before that point stay in the list.
				   String UserId2 = JSONObjectData.getString("FriendId");
				   String Status = JSONObjectData.getString("FriendState");
				   String ActionTime = JSONObjectData.getString("CreateTime");			   
				   FriendsData FriendData = new FriendsData();
				   
				   // The user id is taken from the method argument, not from the reply's UserId,
				   // which is only read to check that it is present.
				   FriendData.mUserId = UserId;
				   FriendData.mUID2 = UserId2;
				   FriendData.mStatus = Status;
				   FriendData.mActionDatetime = ActionTime;
				   FriendDataArray.add(FriendData);
			   }
			   
			}
			catch(ClientProtocolException e){
				e.printStackTrace();
				Log.e("BonRack", "ServerDBAccess_Friend::GetFriendList(), ClientProtocolException : "+e.getMessage());
			}
			catch(IOException e){
				e.printStackTrace();
				Log.e("BonRack", "ServerDBAccess_Friend::GetFriendList(), ClothesDataManager : "+e.getMessage());
			}
			catch(Exception e){
				e.printStackTrace();
				Log.e("BonRack", "ServerDBAccess_Friend::GetFriendList(), Exception : "+e.getMessage());
			}
			
		   return FriendDataArray;
		
	}
	
	// Null when the call fails or the server answers with an error status.
	private HttpResponse SendHttpResponse(HashMap<String, String> RequestHashMap){
		HttpResponse response = null;
		try{
			response = HttpRequest.SendHttpResuest(HttpRequest.HttpPostStr, RequestHashMap, FriendsQueryServlet);
			if(response != null && response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				response = null;
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Friend::SendHttpResponse(), Exception : "+e.getMessage());		
		}
		
		return response;
	}
}
