/*
 * Routes friend records through three stores reached via GlobalAccessSingleton: a DynamoDB
 * accessor, a server DB accessor and a local DB accessor. Write, modify and delete go to DynamoDB,
 * then the server, then the local store, and stop at the first store that reports failure. A
 * failure therefore leaves the earlier stores changed and the later ones untouched, and nothing is
 * undone. SyncFriendDataToLocal pulls the server list for one user and state and upserts each
 * record locally. The remaining methods each forward a single call to one store.
 */
package com.zalratix.BonRack.Friends;

import Database.Data.FriendsData;

import android.util.Log;

import com.zalratix.BonRack.GlobalAccessSingleton;

import java.util.ArrayList;

public class FriendDataManager {
	
	/**
	 * Returns true only when all three stores accept the record. For example, if the server write
	 * fails, DynamoDB already holds the record and the local store does not.
	 */
	public static boolean WriteFriendData(FriendsData FriendData)
	{
		boolean IsWrite = false;
				
		if(WriteFriendDataToDynamoDB(FriendData))
		{
			if(WriteFriendDataToServer(FriendData))
			{
				if(WriteFriendDataToLocal(FriendData))
				{
					IsWrite = true;
				}
			}
		}
		
		return IsWrite;
	}
	
	/**
	 * Same order and short-circuit as WriteFriendData, applied to an update.
	 */
	public static boolean ModifyFriendData(FriendsData FriendData)
	{
		Log.d("BonRack", "FriendDataManager::ModifyFriendData()");
		
		boolean IsModify = false;
				
		if(ModifyFriendDataFromDynamoDB(FriendData))
		{
			if(ModifyFriendDataFromServer(FriendData))
			{
				if(ModifyFriendDataFromLocal(FriendData))
				{
					IsModify = true;
				}
			}
		}
		
		return IsModify;
	}
	
	/**
	 * Deletes in the same order. A record can stay in the server and local stores if the DynamoDB
	 * delete fails first.
	 */
	public static boolean DeleteFriendData(String UserId, String FriendId)
	{
		boolean IsDelete = false;

		if(DeleteFriendDataFromDynamoDB(UserId, FriendId))
		{
			if(DeleteFriendDataFromServer(UserId, FriendId))
			{
				if(DeleteFriendDataFromLocal(UserId, FriendId))
				{
					IsDelete = true;
				}
			}
		}
		
		return IsDelete;
	}
	
	/**
	 * IsSync starts true and turns false on any failed local write or update. The loop still goes
	 * on, so the other items are applied. An empty server list returns true.
	 */
	public static boolean SyncFriendDataToLocal(String UserId, int State)
	{
		boolean IsSync = true;
		
		// The list must not be null, since size() is called on it straight away.
		ArrayList<FriendsData> ItemArray = GetAvailableFriendDatasFromServer(UserId, State);
		
		Log.d("BonRack", "FriendDataManager::SyncFriendDataToLocal(), ItemArray = " + ItemArray.size());
			
		for(int i = 0 ; i < ItemArray.size() ; i++)
		{
			FriendsData ItemData = ItemArray.get(i);
			
			// The pair (mUserId, mUID2) decides between insert and update, so a record already
			// stored locally is overwritten with the server values.
			boolean IsExist = GlobalAccessSingleton.getInstance().glLocalDBAccess_Friend.CheckItemExist(ItemData.mUserId, ItemData.mUID2);						
			Log.d("BonRack", "FriendDataManager::SyncFriendDataToLocal() IsExist = " + IsExist);
			
			if(!IsExist)
			{
				boolean IsWrite = WriteFriendDataToLocal(ItemData);
				if(!IsWrite)
				{
					IsSync = false;
				}
			}
			else
			{
				boolean IsUpdate = FriendDataManager.ModifyFriendDataFromLocal(ItemData);
				if(!IsUpdate)
				{
					IsSync = false;
				}
			}
		}	
		
		return IsSync;
	}
	
	/***************************************** Server *****************************************/
	
	// Concrete functions
	public static ArrayList<FriendsData> GetAvailableFriendDatasFromServer(String UserId, int State)
	{
		// State is forwarded unchanged, and its meaning is set by GetFriendList.
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Friend.GetFriendList(UserId, State);
	}
	
	public static boolean WriteFriendDataToServer(FriendsData FriendData)
	{
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Friend.WriteFriendData(FriendData);
	}
	
	public static boolean ModifyFriendDataFromServer(FriendsData FriendData)
	{
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Friend.ModifyFriendData(FriendData);
	}
	
	public static boolean DeleteFriendDataFromServer(String UserId, String FriendId)
	{
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Friend.DeleteFriendData(UserId, FriendId);
	}
	
	/***************************************** DynamoDB *****************************************/
	
	public static FriendsData GetFriendDataFromDynamoDB(String UserId, String FriendId)
	{
		return GlobalAccessSingleton.getInstance().glAWSDBAccess_Friend.GetFriendData(UserId, FriendId);
	}
	
	public static boolean WriteFriendDataToDynamoDB(FriendsData FriendData)
	{
		return GlobalAccessSingleton.getInstance().glAWSDBAccess_Friend.WriteFriendData(FriendData);
	}
	
	public static boolean ModifyFriendDataFromDynamoDB(FriendsData FriendData)
	{
		return GlobalAccessSingleton.getInstance().glAWSDBAccess_Friend.ModifyFriendData(FriendData);
	}
	
	public static boolean DeleteFriendDataFromDynamoDB(String UserId, String FriendId)
	{
		return GlobalAccessSingleton.getInstance().glAWSDBAccess_Friend.DeleteFriendData(UserId, FriendId);
	}
	
	/***************************************** Local *****************************************/

	public static ArrayList<FriendsData> GetAvailableFriendDatasFromLocal(String UserId, int State)
	{
		// Reads the local copy with the same UserId and State arguments as the server read.
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Friend.GetFriendList(UserId, State);
	}
	
	public static boolean WriteFriendDataToLocal(FriendsData FriendData)
	{
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Friend.WriteFriedData(FriendData);
	}
	
	public static boolean ModifyFriendDataFromLocal(FriendsData FriendData)
	{
		// This is also the update path SyncFriendDataToLocal uses for records that already exist
		// locally.
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Friend.ModifyFriendDate(FriendData);
	}
	
	public static boolean DeleteFriendDataFromLocal(String UserId, String FriendId)
	{
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Friend.DeleteFriendData(UserId, FriendId);		
	}
	
}
