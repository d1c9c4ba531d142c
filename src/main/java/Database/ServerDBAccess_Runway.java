/*
 * Stores and reads runway posts and their comments through one HTTP endpoint. Every public method
 * builds a parameter map whose "action" key picks the server operation, then passes it to
 * SendHttpResponse, which posts it and keeps the response only on HTTP 200. Write, modify and
 * delete calls treat a non-null response as success and never read the body. Read calls pass the
 * response to ResolveRunwayPostResponse or ResolveRunwayPostCommentResponse, which parse a JSON
 * array into data objects; single-value reads take the first element of that array instead. No
 * state is shared between calls apart from the constant endpoint.
 */
package Database;

import Database.Data.RunwayPostCommentData;
import Database.Data.RunwayPostData;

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

public class ServerDBAccess_Runway {

	/**
	 * Every request goes to this one endpoint, and only the "action" parameter tells the
	 * operations apart.
	 */
	private final static String RunwayQueryServlet = "http://app-server.example/RunwayQueryServlet";
	
	/**
	 * Sends the post's ids, its create time and three id lists under action addpost. Returns true
	 * when the server answered 200, whatever the body says. Failures inside SendHttpResponse are
	 * caught there, so they show up here only as false.
	 */
	public boolean WriteRunwayPost(RunwayPostData PostData){
		Log.d("BonRack", "ServerDBAccess_Runway::WriteRunwayPost()");
     	boolean IsWrite = false;
        HashMap<String, String> RequestHashMap = new HashMap<String, String>();
        RequestHashMap.put("action", "addpost");
        RequestHashMap.put("runway", PostData.RunwayId);
        RequestHashMap.put("user", PostData.UserId);
        RequestHashMap.put("createtime", PostData.CreateTime);
        // ConvertDataType turns each list into a JSON string, so the three list fields can travel
        // as plain string parameters.
        RequestHashMap.put("photoids", ConvertDataType.ConvertArrayListToJSONString(PostData.PhotoIds));
        RequestHashMap.put("clothids", ConvertDataType.ConvertArrayListToJSONString(PostData.ClothesItemIds));
        RequestHashMap.put("clothowner", ConvertDataType.ConvertArrayListToJSONString(PostData.ClothesOwnerIds));
        
        try{
        	IsWrite = SendHttpResponse(RequestHashMap) != null;
        }catch(Exception e){
        	e.printStackTrace();
            Log.e("BonRack", "ServerDBAccess_Runway::WriteRunwayPost(), Exception : " + e.getMessage());
        }
        return IsWrite;
	}
	
	/**
	 * Sends the same fields as WriteRunwayPost plus ModifyTime, under action modifypost. The
	 * caller must set ModifyTime before calling, because the value is put into the map unchanged,
	 * null included.
	 */
	public boolean ModifyRunwayPost(RunwayPostData PostData){
		Log.d("BonRack", "ServerDBAccess_Runway::ModifyRunwayPost()");
     	boolean IsModify = false;
        HashMap<String, String> RequestHashMap = new HashMap<String, String>();
        RequestHashMap.put("action", "modifypost");
        RequestHashMap.put("runway", PostData.RunwayId);
        RequestHashMap.put("user", PostData.UserId);
        RequestHashMap.put("createtime", PostData.CreateTime);
        RequestHashMap.put("modifytime", PostData.ModifyTime);
        RequestHashMap.put("photoids", ConvertDataType.ConvertArrayListToJSONString(PostData.PhotoIds));
        RequestHashMap.put("clothids", ConvertDataType.ConvertArrayListToJSONString(PostData.ClothesItemIds));
        RequestHashMap.put("clothowner", ConvertDataType.ConvertArrayListToJSONString(PostData.ClothesOwnerIds));
        
        try{
        	IsModify = SendHttpResponse(RequestHashMap) != null;
        }catch(Exception e){
        	e.printStackTrace();
            Log.e("BonRack", "ServerDBAccess_Runway::ModifyRunwayPost(), Exception : " + e.getMessage());
        }
        return IsModify;
	}
	
	/**
	 * Sends the full post record, including the modify and delete times, under action deletepost.
	 * The delete time goes under the key detetetime, spelled exactly as written here.
	 */
	public boolean DeleteRunwayPost(RunwayPostData PostData){
		Log.d("BonRack", "ServerDBAccess_Runway::ModifyRunwayPost()");
     	boolean IsDelete = false;
        HashMap<String, String> RequestHashMap = new HashMap<String, String>();
        RequestHashMap.put("action", "deletepost");
        RequestHashMap.put("runway", PostData.RunwayId);
        RequestHashMap.put("user", PostData.UserId);
        RequestHashMap.put("createtime", PostData.CreateTime);
        RequestHashMap.put("modifytime", PostData.ModifyTime);
        RequestHashMap.put("detetetime", PostData.DeleteTime);
        RequestHashMap.put("photoids", ConvertDataType.ConvertArrayListToJSONString(PostData.PhotoIds));
        RequestHashMap.put("clothids", ConvertDataType.ConvertArrayListToJSONString(PostData.ClothesItemIds));
        RequestHashMap.put("clothowner", ConvertDataType.ConvertArrayListToJSONString(PostData.ClothesOwnerIds));
        
        try{
        	IsDelete = SendHttpResponse(RequestHashMap) != null;
        }catch(Exception e){
        	e.printStackTrace();
            Log.e("BonRack", "ServerDBAccess_Runway::DeleteRunwayPost(), Exception : " + e.getMessage());
        }
        return IsDelete;
	}
	
	/**
	 * Asks for one page of posts. QueryTime goes under createtime, and the bounds are sent as
	 * decimal strings, so 0 and 19 become "0" and "19". A failed request yields an empty list, not
	 * null, because ResolveRunwayPostResponse catches the failure.
	 */
	public ArrayList<RunwayPostData> GetRunwayOldPostList(String QueryTime, int StartNo, int EndNo){
		HashMap<String, String> RequestHashMap = new HashMap<String, String>();
        RequestHashMap.put("action", "oldpostlist");
        RequestHashMap.put("createtime", QueryTime);
        RequestHashMap.put("start", "" + StartNo);
        RequestHashMap.put("end", "" + EndNo);
        
    	HttpResponse response = SendHttpResponse(RequestHashMap);
		return ResolveRunwayPostResponse(response);
	}
	
	/**
	 * Sends only the query time and no paging bounds, so the whole array the server returns for
	 * newpostlist is parsed in one pass.
	 */
	public ArrayList<RunwayPostData> GetRunwayNewPostList(String QueryTime){
		HashMap<String, String> RequestHashMap = new HashMap<String, String>();
        RequestHashMap.put("action", "newpostlist");
        RequestHashMap.put("createtime", QueryTime);
        
    	HttpResponse response = SendHttpResponse(RequestHashMap);
		return ResolveRunwayPostResponse(response);
	}
	
	/**
	 * Makes the same paged request as GetRunwayOldPostList, narrowed to one user by the user
	 * parameter.
	 */
	public ArrayList<RunwayPostData> GetOwnerOldRunwayPostList(String QueryTime, String UserId, int StartNo, int EndNo){
		HashMap<String, String> RequestHashMap = new HashMap<String, String>();
        RequestHashMap.put("action", "olduserpostlist");
        RequestHashMap.put("createtime", QueryTime);
        RequestHashMap.put("user", UserId);
        RequestHashMap.put("start", "" + StartNo);
        RequestHashMap.put("end", "" + EndNo);
        
    	HttpResponse response = SendHttpResponse(RequestHashMap);
		return ResolveRunwayPostResponse(response);
	}
	
	/**
	 * Makes the same unpaged request as GetRunwayNewPostList, narrowed to one user.
	 */
	public ArrayList<RunwayPostData> GetOwnerNewRunwayPostList(String QueryTime, String UserId){
		HashMap<String, String> RequestHashMap = new HashMap<String, String>();
        RequestHashMap.put("action", "newuserpostlist");
        RequestHashMap.put("createtime", QueryTime);
        RequestHashMap.put("user", UserId);
        
    	HttpResponse response = SendHttpResponse(RequestHashMap);
		return ResolveRunwayPostResponse(response);
	}
	
	/**
	 * Sends CommentTime under createtime, and CommentType and CommentIndex as decimal strings. The
	 * index is always sent, but ResolveRunwayPostCommentResponse reads it back only for type 1.
	 */
	public boolean WritePostComment(RunwayPostCommentData PostComment){
		Log.e("BonRack", "ServerDBAccess_Runway::WritePostComment() : ");
 		boolean IsWrite = false;
        HashMap<String, String> RequestHashMap = new HashMap<String, String>();
        RequestHashMap.put("action", "addcomment");
        RequestHashMap.put("runway", PostComment.RunwayId);
        RequestHashMap.put("createtime", PostComment.CommentTime);
        RequestHashMap.put("user", PostComment.UserId);
        RequestHashMap.put("commenttype", "" + PostComment.CommentType);
        RequestHashMap.put("commentno", "" + PostComment.CommentIndex);
        
        try{
        	IsWrite = SendHttpResponse(RequestHashMap) != null;
        }catch(Exception e){
        	e.printStackTrace();
            Log.e("BonRack", "ServerDBAccess_Runway::WritePostComment(), Exception : " + e.getMessage());
        }
        return IsWrite;
	}
	
	/**
	 * Identifies the comment by runway id and creation time alone; no user id goes with the
	 * request.
	 */
	public boolean DeleteRunwayPostComment(String RunwayId, String CommentTime){
		Log.d("BonRack", "ServerDBAccess_Runway::DeleteRunwayPostComment()");
      	boolean IsDelete = false;
        HashMap<String, String> RequestHashMap = new HashMap<String, String>();
        RequestHashMap.put("action", "deletepcomment");
        RequestHashMap.put("runway", RunwayId);
        RequestHashMap.put("createtime", CommentTime);

        try{
        	IsDelete = SendHttpResponse(RequestHashMap) != null;
        }catch(Exception e){
        	e.printStackTrace();
            Log.e("BonRack", "ServerDBAccess_Runway::DeleteFriendData(), Exception : " + e.getMessage());
        }
        return IsDelete;
	}

	/**
	 * Returns the first element of the JSON array in the reply, so a body of ["1"] gives "1". The
	 * method starts from "0" and keeps it whenever a step inside the try throws. That covers a
	 * null response (getEntity throws and the generic catch takes it), a body that is not a JSON
	 * array, and a first element that cannot be read.
	 */
	public String CheckPostBon(String RunwayId, String UserId){
		HashMap<String, String> RequestHashMap = new HashMap<String, String>();
        RequestHashMap.put("action", "checkbon");
        RequestHashMap.put("runway", RunwayId);
        RequestHashMap.put("user", "" + UserId);
   
    	HttpResponse response = SendHttpResponse(RequestHashMap);
		String BonState = "0";
    	try {
			BufferedReader reader = new BufferedReader(new InputStreamReader( response.getEntity().getContent()));
			StringBuilder builder = new StringBuilder();

			// Lines are joined without separators. This does no harm to JSON, where line breaks
			// between tokens are only whitespace.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				builder.append(line);
			}

			// The body is parsed into a JSONArray and then serialized again for
			// ConvertJSONStringToArrayList, so a body that is not an array fails here, before the
			// conversion.
			JSONArray JSONArrayData = new JSONArray(builder.toString());	
			ArrayList<String> BonStates = ConvertDataType.ConvertJSONStringToArrayList(JSONArrayData.toString()); 
			BonState = BonStates.get(0);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Runway::CheckPostBon(), ClientProtocolException : " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Runway::CheckPostBon(), IOException : " + e.getMessage());
		}catch(Exception e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Runway::GetOutfitCount(), Exception : " + e.getMessage());
		}
    	return BonState;
	}
	
	/**
	 * Reads the count the same way CheckPostBon reads its state: the first array element, with "0"
	 * kept if anything inside the try fails. Callers therefore see 0 both for a post with no
	 * comments and for a failed request. The closing Integer.valueOf runs outside the try.
	 */
	public int GetPostCommentCount(String RunwayId, int CommentType){
		HashMap<String, String> RequestHashMap = new HashMap<String, String>();
        RequestHashMap.put("action", "commentcount");
        RequestHashMap.put("runway", RunwayId);
        RequestHashMap.put("commenttype", "" + CommentType);
        
    	HttpResponse response = SendHttpResponse(RequestHashMap);
		String Count = "0";
    	try {
			BufferedReader reader = new BufferedReader(new InputStreamReader( response.getEntity().getContent()));
			StringBuilder builder = new StringBuilder();

			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				builder.append(line);
			}

			JSONArray JSONArrayData = new JSONArray(builder.toString());	
			ArrayList<String> Counts = ConvertDataType.ConvertJSONStringToArrayList(JSONArrayData.toString()); 
			Count = Counts.get(0);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Runway::GetOutfitCount(), ClientProtocolException : " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Runway::GetOutfitCount(), IOException : " + e.getMessage());
		}catch(Exception e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Runway::GetOutfitCount(), Exception : " + e.getMessage());
		}
    	return Integer.valueOf(Count);
	}
	
	/**
	 * Returns the comments of one type for one post. Parsing, and the empty list returned on
	 * failure, happen in ResolveRunwayPostCommentResponse.
	 */
	public ArrayList<RunwayPostCommentData> GetPostCommentList(String RunwayId, int CommentType){
		HashMap<String, String> RequestHashMap = new HashMap<String, String>();
        RequestHashMap.put("action", "commentlist");
        RequestHashMap.put("runway", RunwayId);
        RequestHashMap.put("commenttype", "" + CommentType);
        
    	HttpResponse response = SendHttpResponse(RequestHashMap);
		return ResolveRunwayPostCommentResponse(response);
	}
	
	// Null when the call fails or the server answers with an error status.
	private HttpResponse SendHttpResponse(HashMap<String, String> RequestHashMap){
    	HttpResponse response = null;
    	try{
    		// Every request goes out as a POST (HttpPostStr) to the single servlet endpoint.
    		response = HttpRequest.SendHttpResuest(HttpRequest.HttpPostStr, RequestHashMap, RunwayQueryServlet);
    		// A status other than 200 becomes null, so callers need only a null check. For
    		// example, a 500 reply makes the write methods return false and the readers fall back
    		// to their defaults.
    		if(response != null && response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
    			response = null;
    	}catch(Exception e){
    		e.printStackTrace();
    		Log.e("BonRack", "ServerDBAccess_Runway::SendHttpResponse(), Exception : " + e.getMessage());
    	}
    	return response;
	}
	
	/**
	 * Reads the whole body, parses it as a JSON array of post objects and builds one
	 * RunwayPostData per object. The three id-list fields are decoded from JSON strings by
	 * ConvertDataType, and DeleteTime is not read. Any failure stops parsing, a null response
	 * included. Because the loop sits inside the try, a bad third object returns a list holding
	 * only the first two posts.
	 */
	private ArrayList<RunwayPostData> ResolveRunwayPostResponse(HttpResponse response){
		ArrayList<RunwayPostData> RunwayPostArray = new ArrayList<RunwayPostData>();

		try {
		BufferedReader reader = new BufferedReader(new InputStreamReader( response.getEntity().getContent()));
		StringBuilder builder = new StringBuilder();

		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			builder.append(line);
		}

		JSONArray JSONArrayData = new JSONArray(builder.toString());	

		for (int i = 0; i < JSONArrayData.length(); i++) {
			JSONObject JSONObjectData = JSONArrayData.getJSONObject(i); 
            // getString throws when a key is missing, so each object must carry all seven keys or
            // parsing stops at that object.
            String RunwayId = JSONObjectData.getString("RunwayId");
            String UserId = JSONObjectData.getString("UserId");
            String CreateTime = JSONObjectData.getString("CreateTime");
            String ModifyTime = JSONObjectData.getString("ModifyTime");
            String PhotoIds = JSONObjectData.getString("PhotoIds");
            String ClothItemIds = JSONObjectData.getString("ClothesItemIds");
            String ClothOwnerIds = JSONObjectData.getString("ClothesOwnerIds");

            RunwayPostData RunwayPost = new RunwayPostData();
            RunwayPost.RunwayId = RunwayId; 
            RunwayPost.UserId = UserId; 
            RunwayPost.CreateTime = CreateTime; 
            RunwayPost.ModifyTime = ModifyTime; 
            RunwayPost.PhotoIds = ConvertDataType.ConvertJSONStringToArrayList(PhotoIds);
            RunwayPost.ClothesItemIds = ConvertDataType.ConvertJSONStringToArrayList(ClothItemIds);
            RunwayPost.ClothesOwnerIds = ConvertDataType.ConvertJSONStringToArrayList(ClothOwnerIds);
            RunwayPostArray.add(RunwayPost);                
		}
		} catch (ClientProtocolException e) {
		e.printStackTrace();
		Log.e("BonRack", "ServerDBAccess_Runway::ResolveRunwayPostResponse(), ClientProtocolException : " + e.getMessage());
		} catch (IOException e) {
		e.printStackTrace();
		Log.e("BonRack", "ServerDBAccess_Runway::ResolveRunwayPostResponse(), ClothesDataManager : " + e.getMessage());
		}catch(Exception e){
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Runway::ResolveRunwayPostResponse(), Exception : " + e.getMessage());
		}
		return RunwayPostArray;
	}
	
	/**
	 * Follows the same read-and-parse path as ResolveRunwayPostResponse, but for comment objects.
	 * Their time and type arrive under the keys CommendTime and CommendType, while the index uses
	 * CommentIndex.
	 */
	private ArrayList<RunwayPostCommentData> ResolveRunwayPostCommentResponse(HttpResponse response){
		ArrayList<RunwayPostCommentData> Comments = new ArrayList<RunwayPostCommentData>();

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader( response.getEntity().getContent()));
			StringBuilder builder = new StringBuilder();

			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				builder.append(line);
			}
			
			JSONArray JSONArrayData = new JSONArray(builder.toString());	
		
			for (int i = 0; i < JSONArrayData.length(); i++) {
				JSONObject JSONObjectData = JSONArrayData.getJSONObject(i); 
	            String RunwayId = JSONObjectData.getString("RunwayId");
	            String UserId = JSONObjectData.getString("UserId");
	            String CommendTime = JSONObjectData.getString("CommendTime");
	            String CommendType = JSONObjectData.getString("CommendType");
	            
	            RunwayPostCommentData CommentData = new RunwayPostCommentData(); 
	            CommentData.RunwayId = RunwayId;
	            CommentData.UserId = UserId;
	            CommentData.CommentTime = CommendTime;
	            // The type arrives as a string. A non-numeric value makes Integer.valueOf throw,
	            // which ends the parse with the comments collected so far.
	            CommentData.CommentType = Integer.valueOf(CommendType);
	            
	            // The index is read only for type 1. For other types the key may be absent, and
	            // CommentIndex keeps whatever a new RunwayPostCommentData holds.
	            if(CommentData.CommentType == 1){
		            String CommentIndex = JSONObjectData.getString("CommentIndex");
		            CommentData.CommentIndex = Integer.valueOf(CommentIndex);	            	
	            }
	            
	            Comments.add(CommentData);
			}
			} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Runway::ResolveRunwayPostCommentResponse(), ClientProtocolException : " + e.getMessage());
			} catch (IOException e) {
			e.printStackTrace();
			Log.e("BonRack", "ServerDBAccess_Runway::ResolveRunwayPostCommentResponse(), ClothesDataManager : " + e.getMessage());
			}catch(Exception e){
				e.printStackTrace();
				Log.e("BonRack", "ServerDBAccess_Runway::ResolveRunwayPostCommentResponse(), Exception : " + e.getMessage());
			}
			return Comments;
	}
}
