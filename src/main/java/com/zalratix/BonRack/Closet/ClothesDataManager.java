/*
 * Keeps clothing items consistent across a local database, local image files, a server database,
 * DynamoDB and S3, mostly reached through access objects held by GlobalAccessSingleton. Adding an
 * item saves it locally and writes a ClothDiff row whose sync code marks it as pending. The three
 * server sync methods later walk those rows for one code, push each item upward, and delete the
 * row once every target reports success. The three local sync methods go the other way: they ask
 * the server for items changed under a code and apply them to the local database. Images are read
 * local-first with S3 as the fallback, and downloads are cached to disk; the remaining methods are
 * one-call wrappers over the access objects.
 */
package com.zalratix.BonRack.Closet;

import Database.Data.ClothItemData;
import Database.Data.FriendsData;
import Database.DiskAccess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalratix.BonRack.GlobalAccessSingleton;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import library.DBFormatTime;

/**
 * Holds no instance state: every field and method is static, so callers use the class name and
 * share the singleton's access objects.
 */
@SuppressWarnings("deprecation")
public class ClothesDataManager
{
	/**
	 * These codes are stored in the ClothDiff table. The same codes are passed to
	 * GetAvailableClothItemsFromServer (0 new, 1 modify, 2 delete).
	 */
	public static final int SyncIndex_New = 0;
	public static final int SyncIndex_Modify = 1;
	public static final int SyncIndex_Del = 2;
	public static String CLOTH_PATH = "/BonRack/";
	/**
	 * Pixel sizes as width and height pairs, all in a 3:4 ratio; thumb is half of full (600x800 to
	 * 300x400), and the view sizes halve full and thumb again (300x400 and 150x200).
	 */
	public static int FULL_SIZE_WIDTH = 600;
	public static int FULL_SIZE_HEIGHT = 800;
	public static int THUMB_SIZE_WIDTH = 300;
	public static int THUMB_SIZE_HEIGHT = 400;	
	public static int VIEW_FULL_SIZE_WIDTH = 300;
	public static int VIEW_FULL_SIZE_HEIGHT = 400;
	public static int VIEW_THUMB_SIZE_WIDTH = 150;
	public static int VIEW_THUMB_SIZE_HEIGHT = 200;

	/* 新增衣服之後，同時存取所有與衣服相關資料: (Local), (ClothDiff Table), (Thumb Pic), (Full Pic) */
	public static boolean SaveClothItemAllDataToLocal(Context context, ClothItemData ItemData, Bitmap bmp)
	{
		// Each step's result is kept in its own flag, and all four steps run even if an earlier
		// one fails, so a failed database write may still leave the diff row and images on disk.
		boolean IsSaveClothData = false;
		boolean IsSaveClothDiff = false;
		boolean IsSaveClothFullPic = false;
		boolean IsSaveClothThumbPic = false;
		boolean IsSave = false;
		
		// === Local : Save New Cloth Data ===
		IsSaveClothData = ClothesDataManager.WriteClothToLocal(ItemData);

		// === Local : Mark the cloth to write to Servers ===
		IsSaveClothDiff = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.
						  WriteClothDiff(ItemData.mItemId, ItemData.mUserId, ClothesDataManager.SyncIndex_New);
		
		// === Local : Store Full size Pic
		IsSaveClothFullPic = ClothesDataManager.StoreClothPicToDisk(context, bmp, ItemData.mPhoto.get(0), DiskAccess.ImageSize_Full);
		
		// === Local : Store Thumb size Pic
		IsSaveClothThumbPic = ClothesDataManager.StoreClothPicToDisk(context, bmp, ItemData.mPhoto.get(0), DiskAccess.ImageSize_Thumb);

		// === Check is Save Success ?
		if(IsSaveClothData && IsSaveClothDiff && IsSaveClothFullPic && IsSaveClothThumbPic)
		{
			IsSave = true;
		}
		
		// Only the first ID in mPhoto names both image files, and the same bitmap is passed to
		// both store calls; only the size constant differs between them. An empty mPhoto list
		// makes get(0) throw IndexOutOfBoundsException before anything is returned.
		return IsSave;
	}
	
	/* 讀取衣服圖片: (先從Local端讀取), (再從Servers端讀取) */
	public static Bitmap ReadClothPic(Context context, String OwnerId, String PhotoId)
	{
		// Tries four sources in order and stops at the first non-null bitmap: local thumb, local
		// full, S3 thumb, S3 full. Both local reads pass NeedScale as true.
		Bitmap bitmap = null;
		
		// === Local : Read the Thumb pic ===
		bitmap = ClothesDataManager.ReadClothPicFromDisk(context, PhotoId, DiskAccess.ImageSize_Thumb, true);
		
		// === Local : Read the Full pic ===
		if (bitmap == null)
		{
			bitmap = ClothesDataManager.ReadClothPicFromDisk(context, PhotoId, DiskAccess.ImageSize_Full, true);
		}

		// === Servers : Read the pic from AWS S3 ===
		if(bitmap == null)
		{
			// === Read the Thumb pic from AWS S3 ===
			bitmap = ClothesDataManager.ReadClothPicFromS3(OwnerId, PhotoId, "Thumb");
			Log.d("BonRack", "ClothesDataManager::ReadClothPic() bitmap = " + bitmap);
			// A downloaded thumb is stored to disk under the thumb size, so a later call can find
			// it at the first local step without a network request.
			if(bitmap != null)
			{
				// === Local : Store the Thumb size pic to disk  ===
				ClothesDataManager.StoreClothPicToDisk(context, bitmap, PhotoId, DiskAccess.ImageSize_Thumb);
			}
			else
			{
				// === Read the Full pic from AWS S3 (Full size) ===
				bitmap = ClothesDataManager.ReadClothPicFromS3(OwnerId, PhotoId, "Full");
				// The full image is fetched only when the S3 thumb read gives null, and it is
				// cached under the full size that the second local read checks.
				if(bitmap != null)
				{
					ClothesDataManager.StoreClothPicToDisk(context, bitmap, PhotoId, DiskAccess.ImageSize_Full);
				}
			}
		}
		
		// Null when all four sources miss.
		return bitmap;
	}

	/* 同步新增的服飾項目：勾過所有有列入ClothDiff Table(SyncIndex=0)的風格，先從Local端資料庫將資料讀出，
	   再將資料寫入到Servers：{ DynamoDB, DataBase, S3 }
	 */
	public static boolean SyncWriteDataToServer(Context context, String UserId)
	{
		// Starts true and only ever moves to false, so one failed item makes the whole result
		// false while later items are still tried. Example: three rows where the second fails its
		// S3 upload give true, then false, then false &= true, which is false.
		boolean IsSyncWrite = true;
		ArrayList<HashMap<String, String>> ClothDiffArray = null;
		ClothItemData ItemData;
		boolean IsStoreFullPic = true, IsStoreThumbPic = true;
		boolean IsWriteServer = false;
		boolean IsWriteDynamoDB = false;
		
		// === Local : Get from ClothDiff Table ===
		ClothDiffArray = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.GetClothDiffData(UserId, ClothesDataManager.SyncIndex_New);
		
		// Each row is a map read by its "ItemId" and "UserId" keys; a row lacking either key makes
		// toString() throw NullPointerException.
		Log.d("BonRack", "ClothesDataManager::SyncWriteDataToServer(), size = " + ClothDiffArray.size());

		// === Iterator (SyncIndex = 0) ===
		for(int i = 0; i < ClothDiffArray.size(); i++)
		{
			ItemData = null;
			
			// === Local : Get the new style Data from Local Database ===
			ItemData = ClothesDataManager.GetClothItemDataFromLocal(ClothDiffArray.get(i).get("ItemId").toString(), 
																	ClothDiffArray.get(i).get("UserId").toString());
			// A row whose item cannot be read locally is skipped without touching IsSyncWrite, and
			// its ClothDiff row is not deleted.
			if (ItemData != null)
			{
				// === Write the item to DataBase ===
				IsWriteServer = ClothesDataManager.WriteClothToServer(ItemData);
				
				// === Write ItemData to DynamoDB ===
				IsWriteDynamoDB = ClothesDataManager.WriteClothToDynamoDB(ItemData);
				
				// The server database and DynamoDB writes both run before either result is
				// checked, so one may succeed while the other fails; in that case the ClothDiff
				// row stays.
				if(IsWriteServer && IsWriteDynamoDB)
				{
					// Reset for each item so that an item whose uploads are skipped below counts
					// as uploaded.
					IsStoreFullPic = true;
					IsStoreThumbPic = true;
					
					// Images are uploaded only when the syncing user is the item's owner; for
					// other items only the records are written. The upload reads the local PNG
					// files for the first photo ID.
					if(ItemData.mUserId.equals(ItemData.mOwnerUID))
					{
						// === S3 : Store Full Pic ===
						IsStoreFullPic = ClothesDataManager.StoreClothPicToS3(context, ItemData.mPhoto.get(0), ItemData.mUserId, "Full");
						
						// === S3 : Store Thumb Pic ===
						IsStoreThumbPic = ClothesDataManager.StoreClothPicToS3(context, ItemData.mPhoto.get(0), ItemData.mUserId, "Thumb");
					}
					
					// The ClothDiff row is removed only after the records and any uploads all
					// succeed, and the delete call's own result is folded in with &=.
					if(IsStoreFullPic && IsStoreThumbPic)
					{
						// === Local : Delete from ClothDiff table ===
						// An earlier item's failure stands.
						IsSyncWrite &= GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.
							      	 DeleteClothDiff(ItemData.mItemId, ItemData.mUserId);
					}
					else
					{
						IsSyncWrite = false;
					}
				}
				else
				{
					IsSyncWrite = false;
				}
			}
		}
		
		return IsSyncWrite;
	}
	
	/* 同步刪除服飾項目：勾過所有有列入ClothDiff Table(SyncIndex=2)的風格，從Servers端資料
	   庫先抓下欄位資料，將刪除時間加入後再更新到Table之中。
	  { DataBase, DynamoDB } 
	 */
	public static boolean SyncDeleteDataToServer(String UserId)
	{
		boolean IsSyncDelete = true;
		ArrayList<HashMap<String, String>> ClothDiffArray = null;
		ClothItemData ItemData;
		boolean IsDeleteServer = false;
		boolean IsDeleteDynamoDB = false;
		
		// === Local : Get from ClothDiff Table ===
		ClothDiffArray = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.GetClothDiffData(UserId, ClothesDataManager.SyncIndex_Del);
		Log.d("BonRack", "ClothesDataManager::SyncDeleteDataToServer(), size = " + ClothDiffArray.size());
		

		// === Iterator (SyncIndex = 2) ===
		for(int i = 0; i < ClothDiffArray.size(); i++)
		{
			ItemData = null;
			
			// === DynamoDB : Get the item Data from DynamoDB ===
			ItemData = ClothesDataManager.GetClothItemDataFromDynamoDB(ClothDiffArray.get(i).get("ItemId").toString(),
																	   ClothDiffArray.get(i).get("UserId").toString());
			// The item is read from DynamoDB, not from the local database; a miss marks the sync
			// as failed and moves on to the next row, leaving its ClothDiff row in place.
			if (ItemData == null)
			{
				IsSyncDelete = false;
				continue;
			}
			
			// The DynamoDB record is not removed: it is updated through ModifyClothFromDynamoDB
			// carrying the current time, formatted by DBFormatTime, as mDeleteTime. The server
			// database gets a delete call with the same item data.
			ItemData.mDeleteTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0));
			
			// === DataBase : Delete the item from DataBase ===
			IsDeleteServer = ClothesDataManager.DeleteClothFromServer(ItemData);

			// === DynamoDB : Update the item with its delete time ===
			IsDeleteDynamoDB = ClothesDataManager.ModifyClothFromDynamoDB(ItemData);
			
			
			// Both targets are called before the check; the ClothDiff row is dropped only when
			// both succeed, and that delete's result is folded in with &= as in the write sync.
			if(IsDeleteServer && IsDeleteDynamoDB)
			{				
				// === Local : Delete from ClothDiff table ===
				// An earlier row's failure stands.
				IsSyncDelete &= GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.
							  DeleteClothDiff(ItemData.mItemId, ItemData.mUserId);	
			}
			else
			{
				IsSyncDelete = false;
			}
		}
		
		return IsSyncDelete;
	}

	/* 同步編輯過的服飾項目：勾過所有有列入ClothDiff Table(SyncIndex=1)的風格，
	   先從Local端資料庫將資料讀出，再將資料寫入到Servers：{ DynamoDB, DataBase } */
	public static boolean SyncModifyDataToServer(String UserId)
	{
		boolean IsSyncModify = true;
		ArrayList<HashMap<String, String>> ClothDiffArray = null;
		ClothItemData ItemData;
		boolean IsModifyServer = false;
		boolean IsModifyDynamoDB = false;
		
		// === Local : Get from ClothDiff Table ===
		ClothDiffArray = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.GetClothDiffData(UserId, ClothesDataManager.SyncIndex_Modify);
		Log.d("BonRack", "ClothesDataManager::SyncModifyDataToServer(), size = " + ClothDiffArray.size());
		
		// === Iterator (SyncIndex = 1) ===
		for(int i = 0; i < ClothDiffArray.size(); i++)
		{
			ItemData = null;
			
			// === Local : Get the modified Data from Local Database ===
			ItemData = ClothesDataManager.GetClothItemDataFromLocal(ClothDiffArray.get(i).get("ItemId").toString(), 
																	ClothDiffArray.get(i).get("UserId").toString());
			// Reads the current local version so the server and DynamoDB receive the edited
			// fields; a missing local item is skipped without changing IsSyncModify, and its
			// ClothDiff row is kept.
			if (ItemData != null)
			{
				// === DataBase : Modify the item from DataBase ===
				IsModifyServer = ClothesDataManager.ModifyClothFromServer(ItemData);
				
				// === DynamoDB : Modify the item from DynamoDB ===
				IsModifyDynamoDB = ClothesDataManager.ModifyClothFromDynamoDB(ItemData);
				
				// Same success rule as the other server syncs but with no S3 step, so the row is
				// removed once both record updates succeed.
				if(IsModifyServer && IsModifyDynamoDB)
				{
					// === Local : Delete from ClothDiff table ===
					// An earlier item's failure stands.
					IsSyncModify &= GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.
								 DeleteClothDiff(ItemData.mItemId, ItemData.mUserId);					
				}
				else
				{
					IsSyncModify = false;
				}
			}				
		}
		
		return IsSyncModify;
	}	
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	/* 
		從DynamoDB讀取服飾的欄位資料，之後比對Local端資料庫中是否存在該筆資料，
		若不存在，則寫入一筆至Local端資料庫可讓Local端資料版本與Server端同步，
		若已存在，則直接更新Local端資料庫讓Local端資料版本與Server端同步。
	 */
	public static ClothItemData GetClothItemData(String ItemId, String UserId)
	{
		// DynamoDB's copy either overwrites the matching local row or is inserted as a new one,
		// and that same server object is returned.
		ClothItemData ServerClothData = ClothesDataManager.GetClothItemDataFromDynamoDB(ItemId, UserId);
		boolean IsExist = false;

		// A DynamoDB miss returns null and leaves the local database unchanged.
		if (ServerClothData == null)
		{
			ServerClothData = null;
		}
		else
		{
			// === Local : Check Server Data in Local Database ===
			IsExist = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.CheckItemExist(ServerClothData.mItemId, ServerClothData.mUserId);
			
			// The local write and modify results are ignored, so the caller gets the server data
			// even if the local update fails.
			if(IsExist)
			{
				// === Local : Modify the Cloth Item Data ===
				ClothesDataManager.ModifyClothFromLocal(ServerClothData);
			}
			else
			{
				// === Local : Write to Local Data Base ===
				ClothesDataManager.WriteClothToLocal(ServerClothData);
			}			
		}

		return ServerClothData;
	}

	/* 由Servers從ClothDiff Table處理過的狀態(新增，編輯，刪除)，
	   再將Local端該讓資料版本與Server端同步，若是新增，則將資料寫入Local，
	   若是編輯則更新Local端的資料，以及列為刪除的資料。
	 */
	public static boolean SyncWriteClothesDataToLocal(String UserId, String DateTime)
	{
		boolean IsSyncWrite = true;
		// Asks the server for this user's items listed under the new code, passing DateTime
		// through unchanged.
		ArrayList<ClothItemData> ItemArray = ClothesDataManager.GetAvailableClothItemsFromServer(UserId, ClothesDataManager.SyncIndex_New, DateTime);
		boolean IsExist, IsWrite;
		ClothItemData ClothData;		
		
		Log.d("BonRack", "ClothesDataManager::SyncWriteDataToLocal() ItemArray = " + ItemArray.size());
		
		for(int i=0; i<ItemArray.size(); i++)
		{
			ClothData = ItemArray.get(i);

			// === Local : Check Server Data in Local Database ===
			IsExist = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.
					  CheckItemExist(ClothData.mItemId, ClothData.mUserId);

			Log.d("BonRack", "ClothesDataManager::SyncWriteDataToLocal() IsExist = " + IsExist);
			// Items already present locally are left as they are, not overwritten; only missing
			// ones are inserted. Any failed insert makes the result false while the loop
			// continues. An empty server list returns true.
			if(IsExist == false)
			{
				// === Local : Write to Local Data Base ===
				IsWrite = ClothesDataManager.WriteClothToLocal(ClothData);
				if(IsWrite == false)
				{
					IsSyncWrite = false;
				}
			}
		}
		
		return IsSyncWrite;
	}
	
	/* 由Servers從ClothDiff Table處理過的狀態(刪除)
	 */
	public static boolean SyncDeleteClothesDataToLocal(String UserId, String DateTime)
	{
		boolean IsSyncDelete = true;
		ArrayList<ClothItemData> ItemArray = ClothesDataManager.GetAvailableClothItemsFromServer(UserId, ClothesDataManager.SyncIndex_Del, DateTime);
		boolean IsDelete;
		boolean IsExist;
		ClothItemData ClothData;		
		
		Log.d("BonRack", "ClothesDataManager::SyncDeleteClothesDataToLocal() ItemArray = " + ItemArray.size());
		
		for(int i=0; i<ItemArray.size(); i++)
		{
			ClothData = ItemArray.get(i);
			
			// === Local : Check Server Data in Local Database ===
			IsExist = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.CheckItemExist(ClothData.mItemId, 
																								 ClothData.mUserId);
			// Only items that still exist locally are deleted; an item that is already gone is
			// skipped without counting as a failure.
			if(IsExist)
			{
				IsDelete = ClothesDataManager.DeleteClothFromLocal(ClothData.mItemId, ClothData.mUserId);
				if(IsDelete == false)
				{
					IsSyncDelete = false;
				}
			}
		}
		
		return IsSyncDelete;
	}

	/* 由Servers從ClothDiff Table處理過的狀態(編輯)
	 */
	public static boolean SyncModifyClothesDataToLocal(String UserId, String DateTime)
	{
		boolean IsSyncModify = true;
		ArrayList<ClothItemData> ItemArray = ClothesDataManager.GetAvailableClothItemsFromServer(UserId, ClothesDataManager.SyncIndex_Modify, DateTime);
		boolean IsModify;
		boolean IsExist;
		ClothItemData ClothData;		
		
		Log.d("BonRack", "ClothesDataManager::SyncModifyClothesDataToLocal(), ItemArray = " + ItemArray.size());
		
		for(int i=0; i<ItemArray.size(); i++)
		{
			ClothData = ItemArray.get(i);
			
			// === Local : Check Server Data in Local Database ===
			IsExist = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.CheckItemExist(ClothData.mItemId, 
																								 ClothData.mUserId);
			// Edits are applied only to items already stored locally; a server edit for an item
			// that is not present is skipped, not inserted.
			if(IsExist)
			{
				IsModify = ClothesDataManager.ModifyClothFromLocal(ClothData);
				if(IsModify == false)
				{
					IsSyncModify = false;
				}
			}
		}
		
		return IsSyncModify;
	}
	/////////////////////////////////////////////////////////////////////////////////////////////
	/* 取得在Server端裡面屬於該ID的服飾數量 */
	public static String GetUserClothesCountFromServer(String UserId)
	{
		// The count comes back as a String, exactly as the server access object returns it.
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Clothes.GetUserClothesCount(UserId);
	}

	/* 取得在這個版本的Server端裡面屬於ID該種類別的服飾數量 */
	public static String GetUserClothesTypeCountFromServer(String UserId, String Type)
	{
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Clothes.GetUserClothesTypeCount(UserId, Type);
	}
	
	/* 從Server端取得這個版本間的服飾項目(新增、編輯或刪除) */
	public static ArrayList<ClothItemData> GetAvailableClothItemsFromServer(String UserId, int SyncIndex, String DateTime)
	{
		// SyncIndex takes the codes 0, 1 or 2 defined above.
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Clothes.GetUserSyncClothesList(UserId, SyncIndex, DateTime);
	}	

	/* 從Server端資料庫新增衣服 */
	public static boolean WriteClothToServer(ClothItemData ClothData)
	{
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Clothes.WriteClothItem(ClothData); 
	}	
	
	/* 從Server端資料庫刪除衣服 */
	public static boolean DeleteClothFromServer(ClothItemData ItemData)
	{
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Clothes.DeleteClothItem(ItemData);
	}
		
	/* 從Server端資料庫編輯衣服 */
	public static boolean ModifyClothFromServer(ClothItemData ClothData)
	{
		return GlobalAccessSingleton.getInstance().glServerDBAccess_Clothes.ModifyClothItem(ClothData);
	}

	/* 從DynamoDB讀取一件服飾項目 */
	public static ClothItemData GetClothItemDataFromDynamoDB(String ItemId, String UserId)
	{
		return GlobalAccessSingleton.getInstance().glAWSDBAccess_Clothes.GetClothItemData(ItemId, UserId);
	}
	
	/* 從DynamoDB新增一件服飾項目 */
	public static boolean WriteClothToDynamoDB(ClothItemData ClothData)
	{
		return GlobalAccessSingleton.getInstance().glAWSDBAccess_Clothes.WriteClothItem(ClothData);
	}

	/* DynamoDB刪除一件服飾項目 */
	public static boolean DeleteClothFromDynamoDB(String ItemId, String UserId)
	{
		// The access object takes the user ID first and the item ID second, the reverse of this
		// method's parameter order.
		return GlobalAccessSingleton.getInstance().glAWSDBAccess_Clothes.DeleteClothItem(UserId, ItemId);
	}

	/* DynamoDB編輯一件服飾項目 */
	public static boolean ModifyClothFromDynamoDB(ClothItemData ClothData)
	{
		return GlobalAccessSingleton.getInstance().glAWSDBAccess_Clothes.ModifyClothItem(ClothData);
	}
	//////////////////////////////////////////////////////////////////////////////////
	/* 取得在Local Local裡面屬於ID的服飾數量 */
	public static String GetUserClothesCountFromLoacl(String UserId)
	{
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.GetUserAvailableClothesCount(UserId);
	}
	
	/* 取得在Local端裡面屬於ID該種類別的服飾數量 */
	public static String GetUserTypeClothesCountFromLocal(String UserId, String Type)
	{
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.GetUserAvailableClothesCountByType(UserId, Type);
	}

	/* 讀取本地的衣服資料 */
	public static ClothItemData GetClothItemDataFromLocal(String ItemId, String UserId)
	{
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.GetClothItemData(ItemId, UserId);
	}
	
	/* 依ID與類別項目抓回Local端的服飾項目列表 */
	public static ArrayList<ClothItemData> GetAvailableClothItemsByTypeFromLocal(String UserId, String Type)
	{
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.GetAvailableClothItemsFromType(UserId, Type);
	}
	
	/* 本地新增衣服 */
	public static boolean WriteClothToLocal(ClothItemData ClothData)
	{
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.WriteClothItem(ClothData);
	}
	
	/* 本地編輯衣服 */
	public static boolean ModifyClothFromLocal(ClothItemData ClothData)
	{
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.ModifyClothItem(ClothData);
	}
	
	/* 本地刪除衣服 */
	public static boolean DeleteClothFromLocal(String ItemId, String UserId)
	{
		return GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.DeleteClothItem(ItemId, UserId);
	}
	
	
	//////////////////////////////////////////////////////////////////////////////////
	/* 服飾圖片存到本地磁碟中 */
	public static boolean StoreClothPicToDisk(Context context, Bitmap bmp, String PhotoId, int PicSize)
	{
		return GlobalAccessSingleton.getInstance().glDiskAccess.StoreClothImage(context, bmp, PhotoId, PicSize);
	}
	
	/* 從本地磁碟讀取服飾圖片 */
	public static Bitmap ReadClothPicFromDisk(Context context, String PhotoId, int PicSize, boolean NeedScale)
	{
		// PicSize is one of the DiskAccess ImageSize constants; NeedScale is passed through
		// unchanged.
		return GlobalAccessSingleton.getInstance().glDiskAccess.ReadClothImage(context, PhotoId, PicSize, NeedScale);
	}
	
	
	/* 服飾圖片存到AWS S3 */
	public static boolean StoreClothPicToS3(Context context, String PhotoId, String OwnerId, String PicType)
	{
		Log.d("BonRack", "ClothesDataManager::StoreClothPicToS3()");
		// Builds the path of the local PNG to upload. Example: PhotoId "p1" with "Full" gives the
		// app file directory plus "/BonRack/Cloth/Full/p1.png". Any PicType other than "Full" or
		// "Thumb" keeps the bare "/BonRack/Cloth/" prefix with no app directory in front.
		String ClothDir = "/BonRack/Cloth/";
		if(PicType.equals("Full"))
		{
			ClothDir = GlobalAccessSingleton.getInstance().getAppFileDir(context) + ClothDir + "Full/";
		}
		else if(PicType.equals("Thumb"))
		{
			ClothDir = GlobalAccessSingleton.getInstance().getAppFileDir(context) + ClothDir + "Thumb/";
		}
	
		String StoreFileName = ClothDir + PhotoId + ".png";
		
		// Uploads that local file, keyed by owner, photo ID and PicType; the result is the access
		// object's success flag.
		return GlobalAccessSingleton.getInstance().glAWSS3Accesss.UpdateClothesPic(OwnerId, PhotoId, StoreFileName, PicType);
	}
	
	/* 從AWS S3讀取服飾圖片 */
	public static Bitmap ReadClothPicFromS3(String OwnerId, String PhotoId, String PicSize)
	{
		// Gets a URL string for the image from the S3 access object, then downloads it over an
		// HttpURLConnection.
		String BitmapUrl = GlobalAccessSingleton.getInstance().glAWSS3Accesss.GetClosetPic(OwnerId, PhotoId, PicSize);
		URL url;
		HttpURLConnection connection;
		InputStream input;
		Bitmap bitmap = null; 		
		
	    try 
	    {
			url = new URL(BitmapUrl); 
			connection = (HttpURLConnection)url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			// decodeStream returns null for data it cannot decode, so a reachable URL can still
			// produce a null bitmap.
			bitmap = BitmapFactory.decodeStream(input);
		} 
	    catch (IOException e) 
		{
			e.printStackTrace();
			Log.e("BonRack", "ClothesDataManager::ReadClothPicFromS3(), IOException: " + e.getMessage());
		}
	    catch (java.lang.OutOfMemoryError e) 
		{
			// An OutOfMemoryError while decoding is caught, so the caller gets null instead of the
			// error propagating.
			Log.e("BonRack", "ClothesDataManager::ReadClothPicFromS3(), OutOfMemoryError: " + e.getMessage());
		}
	    
		// Null on any caught failure, which makes ReadClothPic move on to its next source.
		return bitmap;
	}
	////////////////////////////////////////////////////////////////////////////
	public static ArrayList<FriendsData> GetRecommendArray()
	{
		// Builds a new list of seven fixed entries on each call. Each FriendsData sets only mUID2
		// and mToName, and no database is consulted.
		ArrayList<FriendsData> RecommandArray = new ArrayList<FriendsData>();
		
		// === 1. Add new recommendation closet ===
		FriendsData recomendCloset = new FriendsData();
		
		// === Set the User ID ===
		recomendCloset.mUID2 = "66D8A42F-DDE0-41FC-AFEF-155885AC2A47";
		recomendCloset.mToName = "Sample Closet A";
		
		// === Add to Recommand Array ===
		RecommandArray.add(recomendCloset);
		
		
		// === 2. Add new recommendation closet ===
		recomendCloset = new FriendsData();
		
		// === Set the User ID ===
		recomendCloset.mUID2 = "B8386218-13CA-4A5B-997C-EF3235B73C1C";
		recomendCloset.mToName = "Sample Closet B";
		
		// === Add to Recommand Array ==
		RecommandArray.add(recomendCloset);
		
		
		// === 3. Add new recommendation closet ===
		recomendCloset = new FriendsData();
		
		// === Set the User ID ===		
		recomendCloset.mUID2 = "A27A9BFD-EC0D-45C0-91A1-CA7E4E03095A";
		recomendCloset.mToName = "Sample Closet C";
		
		// === Add to Recommand Array ===
		RecommandArray.add(recomendCloset);

		// === 4. Add new recommendation closet ===
		recomendCloset = new FriendsData();
		
		// === Set the User ID ===
		recomendCloset.mUID2 = "A13715BE-D30F-45FE-B02F-5D1664E7862F";
		recomendCloset.mToName = "Sample Closet D";
		
		// === Add to Recommand Array ===
		RecommandArray.add(recomendCloset);
				
		
		// === 5. Add new recommendation closet ===
		recomendCloset = new FriendsData();
		
		// === Set the User ID ===
		recomendCloset.mUID2 = "B872C8B5-16B6-46E2-BA56-2D093E1F91DC";
		recomendCloset.mToName = "Sample Closet E";
		
		// === Add to Recommand Array ===
		RecommandArray.add(recomendCloset);

		
		// === 6. Add new recommendation closet ===
		recomendCloset = new FriendsData();
		
		// === Set the User ID ===
		recomendCloset.mUID2 = "11B0361D-8BD2-48CE-8143-6FFEE1E66EAF";
		recomendCloset.mToName = "Sample Closet F";
		
		// === Add to Recommand Array ===
		RecommandArray.add(recomendCloset);

		
		// === 7. Add new recommendation closet ===
		recomendCloset = new FriendsData();
		
		// === Set the User ID ===
		recomendCloset.mUID2 = "61EE5B0F-607D-4EC9-8B28-00ABB0B342D8";
		recomendCloset.mToName = "Sample Closet G";
		
		// === Add to Recommand Array ===
		RecommandArray.add(recomendCloset);
		
		
		return RecommandArray;
	}
}
