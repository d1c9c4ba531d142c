/*
 * Keeps outfit items in step across a local database, a server database and DynamoDB, each reached
 * through a field of GlobalAccessSingleton; beyond its kind codes the class holds no state. The
 * upload methods read pending rows of one kind from the local diff table and send each item to the
 * server and to DynamoDB, dropping the row once both succeed. The download methods fetch the
 * server's items of one kind for a user and time and insert, update or delete local rows depending
 * on whether each item exists locally. The rest forward single calls to one store.
 */
package com.zalratix.BonRack.Outfit;

import Database.Data.OutfitItemData;

import android.util.Log;

import com.zalratix.BonRack.GlobalAccessSingleton;

import java.util.ArrayList;
import java.util.HashMap;

import library.DBFormatTime;

public class OutfitDataManager {
	/**
	 * Kind codes used both to pick rows from the local diff table and to ask the server for its
	 * sync list: 0 new, 1 modified, 2 deleted.
	 */
	public static final int SyncIndex_New = 0;
	public static final int SyncIndex_Modify = 1;
	public static final int SyncIndex_Del = 2;
	
	// write data to server
	public static boolean SyncWriteDataToServer(String UserId){
		boolean IsSyncWrite = true;
		
		// Pending new items for this user; each row is a map read through its "OutfitId" and
		// "UserId" keys.
		ArrayList<HashMap<String, String>> OutfitDiffArray = GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.GetOutfitDiffData(UserId, SyncIndex_New);
		Log.d("BonRack", "OutfitDataManager::SyncWriteDataToServer(), size = " + OutfitDiffArray.size());
		
		for(int i = 0 ; i < OutfitDiffArray.size() ; i++){
			// Item content comes from the local DB; a diff whose item is not found there is
			// skipped, leaves the result true and stays in the diff table.
			OutfitItemData OutfitData = GetOutfitItemDataFromLocal(OutfitDiffArray.get(i).get("OutfitId") , OutfitDiffArray.get(i).get("UserId"));
			
			if(OutfitData != null){
				// write data to server
				boolean IsWriteServer = WriteOutfitToServer(OutfitData); 
				
				// write data to dynamoDB
				boolean IsWriteDynamoDB = WriteOutfitItemDataToDynamoDB(OutfitData);
					
				// Both writes are attempted even when the first one fails; the diff row is removed
				// only after both succeed, so a failed item is pushed to both stores again on a
				// later run.
				if(!IsWriteDynamoDB || !IsWriteServer){
					IsSyncWrite = false;
				}else{
					DeleteOutfitDiffFromLocal(OutfitData.OutfitId , OutfitData.UserId);
				}
			}
		}
		return IsSyncWrite;
	}
	
	public static boolean SyncDeleteDataToServer(String UserId){
		boolean IsSyncDelete = true;
		
		ArrayList<HashMap<String, String>> OutfitDiffArray = GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.GetOutfitDiffData(UserId, SyncIndex_Del);
		Log.d("BonRack", "OutfitDataManager::SyncDeleteDataToServer(), size = " + OutfitDiffArray.size());
		
		for(int i = 0 ; i < OutfitDiffArray.size() ; i++){
			// Items to delete are read from DynamoDB, not from the local DB.
			OutfitItemData OutfitData = GetOutfitItemDataFromDynamoDB(OutfitDiffArray.get(i).get("OutfitId") , OutfitDiffArray.get(i).get("UserId"));
			// Without it (no such item, or no answer) the diff is kept for a later run.
			if(OutfitData == null || OutfitData.OutfitId == null){
				IsSyncDelete = false;
				continue;
			}
			
			// mark the item as deleted
			OutfitData.DeleteTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0));
		
			// delete data of server
			boolean IsDeleteServer = DeleteOutfitFromServer(OutfitData);
			
			// store the deleted item in dynamoDB
			boolean IsDeleteDynamoDB = ModifyOutfitDataToDynamoDB(OutfitData);
				
			// By this point DeleteTime holds the current time and both stores were called;
			// DynamoDB keeps the item with that DeleteTime through the modify call and not through
			// a removal. The diff row is dropped only when both calls succeeded, and a failure to
			// drop it also makes the result false.
			if(IsDeleteServer && IsDeleteDynamoDB) {
				if(!GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.DeleteOutfitDiff(OutfitData.OutfitId, OutfitData.UserId))
					IsSyncDelete = false;
			}
			else{
				IsSyncDelete = false;
			}		
		}
		return IsSyncDelete;
	}
	
	public static boolean SyncModifyDataToServer(String UserId){
		boolean IsSyncModify = true;
		
		ArrayList<HashMap<String, String>> OutfitDiffArray = GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.GetOutfitDiffData(UserId, SyncIndex_Modify);
		Log.d("BonRack", "OutfitDataManager::SyncModifyDataToServer(), size = " + OutfitDiffArray.size());
		
		for(int i = 0 ; i < OutfitDiffArray.size() ; i++){
			// Modified items are read from the local DB and sent whole to the server and DynamoDB;
			// a diff without a local item is skipped without changing the result.
			OutfitItemData OutfitData = GetOutfitItemDataFromLocal(OutfitDiffArray.get(i).get("OutfitId") , OutfitDiffArray.get(i).get("UserId"));
			
			if(OutfitData != null){
				// modify data to server
				boolean IsModifyServer = ModifyOutfitFromServer(OutfitData); 
				
				// modify data to dynamoDB
				boolean IsModifyDynamoDB = ModifyOutfitDataToDynamoDB(OutfitData);
					
				// The diff row goes only after both stores accept the change, and a failed removal
				// of the row lowers the result too.
				if(IsModifyServer && IsModifyDynamoDB){
					if(!GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.DeleteOutfitDiff(OutfitData.OutfitId , OutfitData.UserId))
						IsSyncModify = false;
				}else{
					IsSyncModify = false;
				}
			}
		}
		return IsSyncModify;
	}
	
	/** Get Outfit Item Data Section **/
	public static OutfitItemData GetOutfitItemData(String OutfitId , String UserId){
		// DynamoDB is the source here. The local copy is updated if present, inserted otherwise,
		// and the DynamoDB result is returned. Without it (no such item, or no answer) the local
		// copy is returned unchanged.
		OutfitItemData OutfitData = GetOutfitItemDataFromDynamoDB(OutfitId , UserId);
		if(OutfitData == null || OutfitData.OutfitId == null)
			return GetOutfitItemDataFromLocal(OutfitId , UserId);
		
		boolean IsExist = GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.CheckItemExist(OutfitId, UserId);
		if(IsExist)
			ModifyOutfitFromLocal(OutfitData);
		else
			WriteOutfitToLocal(OutfitData);
		
		return OutfitData;
	}
	
	
	/** Sync local DB Data Section **/
	public static boolean SyncWriteOutfitDataToLocal(String UserId , String DateTime){
		boolean IsSyncWrite = true;
 
		// Server items of the new kind for this user and time; items already in the local DB are
		// left as they are, so this path only inserts.
		ArrayList<OutfitItemData> ItemArray = GetAvailableOutfitItemsFromServer(UserId , SyncIndex_New , DateTime);
		Log.d("BonRack", "OutfitDataManager::SyncWriteOutfitDataToLocal() ItemArray = " + ItemArray.size());
		
		for(int i = 0 ; i < ItemArray.size() ; i++){
			OutfitItemData OutfitData = ItemArray.get(i);
			
			boolean IsExist = GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.CheckItemExist(OutfitData.OutfitId , OutfitData.UserId);
			Log.d("BonRack", "OutfitDataManager::SyncWriteOutfitDataToLocal() IsExist = " + IsExist);
				
			if(!IsExist){
				boolean IsWrite = WriteOutfitToLocal(OutfitData);
				if(!IsWrite)
					IsSyncWrite = false;
			}	
		}
		
		return IsSyncWrite;
	}
	
	public static boolean SyncDeleteOutfitDataToLocal(String UserId , String DateTime){
		boolean IsSyncDelete = true;
		
		ArrayList<OutfitItemData> ItemArray = GetAvailableOutfitItemsFromServer(UserId , SyncIndex_Del , DateTime);
		Log.d("BonRack", "OutfitDataManager::SyncDeleteOutfitDataToLocal() ItemArray = " + ItemArray.size());
		
		for(int i = 0 ; i < ItemArray.size() ; i++){
			OutfitItemData OutfitData = ItemArray.get(i);
			
			boolean IsExist = GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.CheckItemExist(
					OutfitData.OutfitId , OutfitData.UserId);
				
			// Only items present locally are deleted; absent ones are skipped without affecting
			// the result.
			if(IsExist){
				boolean IsDelete = DeleteOutfitFromLocal(OutfitData.OutfitId , OutfitData.UserId);
				if(!IsDelete)
					IsSyncDelete = false;
			}
		}
		
		return IsSyncDelete;
	}
	
	public static boolean SyncModifyOutfitDataToLocal(String UserId , String DateTime){
		Log.d("BonRack", "OutfitDataManager::SyncModifyOutfitDataToLocal()");
		boolean IsSyncModify = true;
		
		// get user item list from server
		ArrayList<OutfitItemData> ItemArray = GetAvailableOutfitItemsFromServer(UserId , SyncIndex_Modify , DateTime);
		Log.d("BonRack", "OutfitDataManager::SyncModifyOutfitDataToLocal(), ItemArray = " + ItemArray.size());
		
		// modify for each item
		for(int i = 0 ; i < ItemArray.size() ; i++){
			OutfitItemData OutfitData = ItemArray.get(i);
			
			boolean IsExist = GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.CheckItemExist(OutfitData.OutfitId , OutfitData.UserId);
			// Server changes are applied only to items already stored locally; an item missing
			// here is not inserted.
			if(IsExist){
				boolean IsModify = ModifyOutfitFromLocal(OutfitData);
				if(!IsModify)
					IsSyncModify = false;
			}	
		}
		
		return IsSyncModify;
	}
	
/* Get/Set Server DB Data Section */
	/** Get Outfit Item Count From Server DB Section **/
	public static String GetUserOutfitCountFromServer(String UserId){
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Outfit.GetOutfitCount(UserId);
	}
	
	/** Get Available Outfit Items Section **/
	public static ArrayList<OutfitItemData> GetAvailableOutfitItemsFromServer(String UserId , int SyncIndex, String DataTime){
		// The time string and kind code are passed through to the server query unchanged.
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Outfit.GetUserSyncOutfitList(UserId, SyncIndex, DataTime);
	}
	
	/** Item Delete/Modify/Write Section **/
	public static boolean DeleteOutfitFromServer(OutfitItemData OutfitData){
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Outfit.DeleteOutfitItem(OutfitData);
	}
	
	public static boolean ModifyOutfitFromServer(OutfitItemData OutfitData){
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Outfit.ModifyOutfitItem(OutfitData);
	}
	
	public static boolean WriteOutfitToServer(OutfitItemData OutfitData){
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Outfit.WriteOutfitItem(OutfitData);
	}
	
/* Get/Set DynamoDB Data Section */
	/** Get Outfit Item Data Section **/
	public static OutfitItemData GetOutfitItemDataFromDynamoDB(String OutfitId , String UserId){
		// Callers in this class treat a null result, or one whose OutfitId is null, as no item
		// found.
		return GlobalAccessSingleton.getInstance().glAWSDBAccess_Outfit.GetOutfitItemData(OutfitId , UserId);
	}
	
	public static boolean WriteOutfitItemDataToDynamoDB(OutfitItemData OutfitData){
		return GlobalAccessSingleton.getInstance().glAWSDBAccess_Outfit.WriteOutfitData(OutfitData);
	}
	
	public static boolean DeleteOutfitItemDataFromDynamoDB(String OutfitId , String UserId){
		return GlobalAccessSingleton.getInstance().glAWSDBAccess_Outfit.DeleteOutfitData(OutfitId, UserId);
	}
	
	public static boolean ModifyOutfitDataToDynamoDB(OutfitItemData OutfitData){
		return GlobalAccessSingleton.getInstance().glAWSDBAccess_Outfit.ModifyOutfitData(OutfitData);
	}
	
	
/* Get/Set Local DB Data Section */
	/** Get Outfit Item Count From Local DB Section **/
	public static String GetOutfitCountfromLocal(String UserId){
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.GetUserAvailableOutfitCount(UserId);
	}

	/** Get Outfit Item Data Section **/
	public static OutfitItemData GetOutfitItemDataFromLocal(String OutfitId , String UserId){
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.GetOutfitItemData(OutfitId , UserId);
	}
	
	/** Get Available Outfit Items Section **/
	public static ArrayList<OutfitItemData> GetAvailableOutfitItemsDataFromLocal(String UserId){
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.GetAvailableOutfitItems(UserId);
	}
	
	/** Item Delete/Modify/Write Section **/
	public static boolean WriteOutfitToLocal(OutfitItemData OutfitData){
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.WriteOutfit(OutfitData);
	}
	
	public static boolean ModifyOutfitFromLocal(OutfitItemData OutfitData){
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.ModifyOutfitItem(OutfitData);
	}
	
	public static boolean DeleteOutfitFromLocal(String OutfitId , String UserId){
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.DeleteOutfitItem(OutfitId, UserId);
	}
	
	/** Item Data Diff IO Section **/
	public static boolean WriteOutfitDiffToLocal(String OutfitId , String UserId , int DiffActive){
		// Records a pending change in the diff table that the upload methods read back by kind.
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.WriteOutfitDiff(OutfitId , UserId ,DiffActive);
	}
	
	public static boolean DeleteOutfitDiffFromLocal(String OutfitId , String UserId){
		// Called by the new-item upload once an item is in both remote stores; the delete and
		// modify uploads call the local DB directly instead.
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.DeleteOutfitDiff(OutfitId, UserId);
	}
}
