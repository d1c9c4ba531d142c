/*
 * Sends closet item changes and queries to one remote servlet as HTTP POST requests, each built as
 * a HashMap whose action entry selects the server operation. Every request goes through
 * SendHttpResponse, which turns a thrown error or any non-200 status into null. Write, modify and
 * delete report success only by whether a response came back. The count methods and the sync list
 * read the reply body as a JSON array. Errors during the request or while parsing the reply are
 * logged and end in a default result: false, "...", or an empty or partial list.
 */
package Database;

import Database.Data.ClothItemData;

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

public class ServerDBAccess_Clothes {

	/**
	 * Every request in this class posts to this single endpoint, and the action field, not the
	 * path, picks the operation.
	 */
	private final static String ClosetQueryServlet = "http://closet-server.example/ClosetQueryServlet";

	/**
	 * 	新增一件衣服
	 * @param ClothData
	 * @return
	 */
	public boolean WriteClothItem(ClothItemData ClothData) {

		// SendHttpResponse returns null when the call fails or the server refuses it; its reply
		// is not read.
		boolean IsWrite = false;
		HashMap<String, String> RequestHashMap = new HashMap<String, String>();

		// newcloth sends only the ids, type and create time; no photo or modify time is included.
		RequestHashMap.put("action", "newcloth");
		RequestHashMap.put("user", ClothData.mUserId);
		RequestHashMap.put("itemid", ClothData.mItemId);
		RequestHashMap.put("owner", ClothData.mOwnerUID);
		RequestHashMap.put("type", ClothData.mType);
		RequestHashMap.put("createtime", ClothData.mCreateTime);

		try {
			IsWrite = this.SendHttpResponse(RequestHashMap) != null;

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BonRack",
					"Server_AccessClothes::WriteClothItem(), Exception : "
							+ e.getMessage());
		}

		return IsWrite;
	}

	/**
	 * 	修改衣服
	 * @param ClothData
	 * @return
	 */
	public boolean ModifyClothItem(ClothItemData ClothData) {

		// As in WriteClothItem, false when the call fails or the server refuses the change.
		boolean IsModify = false;
		HashMap<String, String> RequestHashMap = new HashMap<String, String>();

		// updatecloth sends the same fields as newcloth plus modifytime.
		RequestHashMap.put("action", "updatecloth");
		RequestHashMap.put("user", ClothData.mUserId);
		RequestHashMap.put("itemid", ClothData.mItemId);
		RequestHashMap.put("owner", ClothData.mOwnerUID);
		RequestHashMap.put("type", ClothData.mType);
		RequestHashMap.put("createtime", ClothData.mCreateTime);
		RequestHashMap.put("modifytime", ClothData.mModifyTime);

		try {
			IsModify = this.SendHttpResponse(RequestHashMap) != null;

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BonRack",
					"Server_AccessClothes::ModifyClothItem(), Exception : "
							+ e.getMessage());
		}

		return IsModify;
	}

	/**
	 * 	刪除衣服
	 * @param ItemData
	 * @return
	 */
	public boolean DeleteClothItem(ClothItemData ItemData) {

		// As in WriteClothItem, false when the call fails or the server refuses the delete.
		boolean IsDelete = false;

		HashMap<String, String> RequestHashMap = new HashMap<String, String>();

		// deletecloth leaves out the type but adds both the modify time and the delete time.
		RequestHashMap.put("action", "deletecloth");
		RequestHashMap.put("user", ItemData.mUserId);
		RequestHashMap.put("itemid", ItemData.mItemId);
		RequestHashMap.put("owner", ItemData.mOwnerUID);
		RequestHashMap.put("createtime", ItemData.mCreateTime);
		RequestHashMap.put("modifytime", ItemData.mModifyTime);
		RequestHashMap.put("deletetime", ItemData.mDeleteTime);

		try {
			IsDelete = this.SendHttpResponse(RequestHashMap) != null;

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BonRack",
					"Server_AccessClothes::DeleteClothItem(), Exception : "
							+ e.getMessage());
		}

		return IsDelete;
	}

	/**
	 * 	擷取使用者衣服總數
	 * @param UserId
	 * @return
	 */
	public String GetUserClothesCount(String UserId) {

		// Stays "..." when the request fails, the status is not 200, or the reply cannot be
		// parsed.
		String ItemCount = "...";

		HashMap<String, String> RequestHashMap = new HashMap<String, String>();
		RequestHashMap.put("action", "userclothescount");
		RequestHashMap.put("user", UserId);

		// Called outside the try: a null response makes response.getEntity() below throw
		// NullPointerException, which the general Exception catch turns into the "..." result.
		HttpResponse response = this.SendHttpResponse(RequestHashMap);

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			StringBuilder builder = new StringBuilder();
			// Lines are joined with no separator, which is harmless for JSON but drops line breaks
			// inside string values.
			String line = reader.readLine();

			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}

			// The reply must be a JSON array whose first element is the count, so ["42"] gives
			// "42". An empty array makes get(0) throw, caught below, and the result stays "...".
			JSONArray JSONArrayData = new JSONArray(builder.toString());
			ArrayList<String> StringArrayData = ConvertDataType
					.ConvertJSONStringToArrayList(JSONArrayData.toString());
			ItemCount = StringArrayData.get(0);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.e("BonRack",
					"Server_AccessClothes::GetUserClothesCount(), ClientProtocolException : "
							+ e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("BonRack",
					"Server_AccessClothes::GetUserClothesCount(), IOException : "
							+ e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BonRack",
					"Server_AccessClothes::GetOutfitCount(), Exception : "
							+ e.getMessage());
		}

		return ItemCount;
	}

	/**
	 * 	擷取使用者指定類型衣服總數
	 * @param UserId
	 * @param Type
	 * @return
	 */
	public String GetUserClothesTypeCount(String UserId, String Type) {

		String ItemCount = "...";

		HashMap<String, String> RequestHashMap = new HashMap<String, String>();
		RequestHashMap.put("action", "userclothestypecount");
		RequestHashMap.put("user", UserId);
		RequestHashMap.put("type", Type);

		// Same null-response path as GetUserClothesCount: a failed or non-200 request ends in the
		// Exception catch and returns "...".
		HttpResponse response = this.SendHttpResponse(RequestHashMap);

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			StringBuilder builder = new StringBuilder();
			String line = reader.readLine();

			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}

			// Same parsing as GetUserClothesCount: the first array element is the count for this
			// type, and an empty array leaves "...".
			JSONArray JSONArrayData = new JSONArray(builder.toString());
			ArrayList<String> StringArrayData = ConvertDataType
					.ConvertJSONStringToArrayList(JSONArrayData.toString());
			ItemCount = StringArrayData.get(0);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.e("BonRack",
					"Server_AccessClothes::GetUserClothesCount(), ClientProtocolException : "
							+ e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("BonRack",
					"Server_AccessClothes::GetUserClothesCount(), IOException : "
							+ e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BonRack",
					"Server_AccessClothes::GetOutfitCount(), Exception : "
							+ e.getMessage());
		}

		return ItemCount;
	}

	
	/**
	 * 	擷取使用者上次更新後的衣服異動
	 * @param UserId
	 * @param SyncIndex
	 * @param DateTime
	 * @return
	 */
	public ArrayList<ClothItemData> GetUserSyncClothesList(String UserId, int SyncIndex, String DateTime) {

		HashMap<String, String> RequestHashMap = new HashMap<String, String>();
		// SyncIndex 0, 1 and 2 choose the newclothlist, modifyclothlist and deleteclothlist
		// actions, each with its own time parameter. Any other value leaves the map empty, and the
		// request is still sent with no action.
		switch (SyncIndex) {
		case 0:
			RequestHashMap.put("action", "newclothlist");
			RequestHashMap.put("user", UserId);
			RequestHashMap.put("createtime", DateTime);
			break;
		case 1:
			RequestHashMap.put("action", "modifyclothlist");
			RequestHashMap.put("user", UserId);
			RequestHashMap.put("modifytime", DateTime);
			break;
		case 2:
			RequestHashMap.put("action", "deleteclothlist");
			RequestHashMap.put("user", UserId);
			RequestHashMap.put("deletetime", DateTime);
			break;
		}

		HttpResponse response = this.SendHttpResponse(RequestHashMap);
		// A failed request passes null here, which GetClothFromServer answers with an empty list.
		return this.GetClothFromServer(response);
	}

	/**
	 * Returns null instead of throwing, and when the server answers with an error status. Callers
	 * that read the response rely on their own catch for that case.
	 */
	private HttpResponse SendHttpResponse(HashMap<String, String> RequestHashMap) {
		HttpResponse response = null;
		try {
			response = HttpRequest.SendHttpResuest(HttpRequest.HttpPostStr, RequestHashMap,
					ClosetQueryServlet);
			// Only 200 counts as success, so a reply with any other status, 201 or 204 included,
			// reaches every caller as null.
			if (response != null && response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				response = null;

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BonRack",
					"Server_AccessClothes::GetClothFromServer(), Exception : "
							+ e.getMessage());
		}
		return response;
	}

	private ArrayList<ClothItemData> GetClothFromServer(HttpResponse response) {

		// Returned in every case; items parsed before an error stay in the list.
		ArrayList<ClothItemData> ItemArray = new ArrayList<ClothItemData>();
		try {
			// A null response throws NullPointerException here, which the final catch handles,
			// leaving the list empty.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			StringBuilder builder = new StringBuilder();

			String line = reader.readLine();
			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}
			JSONArray JSONArrayData = new JSONArray(builder.toString());

			for (int index = 0; index < JSONArrayData.length(); ++index) {
				JSONObject JSONObjectData = JSONArrayData.getJSONObject(index);

				// Each object must carry all seven keys, because getString throws JSONException on
				// a missing one. That ends the loop through the Exception catch, keeping only the
				// items before it.
				String ItemId = JSONObjectData.getString("ItemId");
				String UserId = JSONObjectData.getString("UserId");
				String OwnerId = JSONObjectData.getString("OwnerId");
				String ItemType = JSONObjectData.getString("ItemType");
				String CreateTime = JSONObjectData.getString("CreateTime");
				String ModifyTime = JSONObjectData.getString("ModifyTime");
				// The server gives one photo id per item, so mPhoto always holds exactly one
				// entry; mDeleteTime is not filled from the reply.
				String sPhotoId = JSONObjectData.getString("ItemPhoto");

				ArrayList<String> PhotoArray = new ArrayList<String>();
				PhotoArray.add(sPhotoId);

				ClothItemData ItemData = new ClothItemData();
				ItemData.mItemId = ItemId;
				ItemData.mUserId = UserId;
				ItemData.mOwnerUID = OwnerId;
				ItemData.mType = ItemType;
				ItemData.mCreateTime = CreateTime;
				ItemData.mModifyTime = ModifyTime;
				ItemData.mPhoto = PhotoArray;

				ItemArray.add(ItemData);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.e("BonRack",
					"Server_AccessClothes::GetClothFromServer(), ClientProtocolException : "
							+ e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("BonRack",
					"Server_AccessClothes::GetClothFromServer(), ClothesDataManager : "
							+ e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BonRack",
					"Server_AccessClothes::GetClothFromServer(), Exception : "
							+ e.getMessage());
		}

		return ItemArray;
	}
}
