/*
 * Keeps one PNG icon per ID in a shared icon folder and moves it between local storage and a
 * remote store reached through the S3 accessor on GlobalAccessSingleton. The sync methods ask the
 * server for an icon link, download the bitmap through Misc, make sure the folder exists and then
 * write "<ID>.png". The upload methods rebuild the full local path and hand it to the accessor, so
 * the file must already have been written. getBonRackIcon reads the local copy first. On a miss it
 * syncs while the caller waits, and on a hit it refreshes the copy on a background thread. All
 * members are static and share only the ICON_PATH folder.
 */
package com.zalratix.BonRack.Friends;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;

import java.io.File;
import java.util.Map;

import library.Misc;

public class AccountIconManager {
	
	/**
	 * Every path here is ICON_PATH + ID + ".png". For example, ID "abc" gives
	 * "/BonRack/icon/abc.png", so each new write for an ID replaces its earlier icon. BonRack user
	 * IDs and social IDs share this folder.
	 */
	private static String ICON_PATH = "/BonRack/icon/";
	
	/**
	 * Returns true only when the server gives a link, the download decodes, the folder exists and
	 * the PNG write succeeds. Any earlier step that fails leaves the result false and writes
	 * nothing.
	 */
	public static boolean syncServerBonRackIconToLocal(Context context, String UID) {
		
		boolean StroePhoto = false;
		
		//Get BonRack Icon Link from server
		String IconPath = GlobalAccessSingleton.getInstance().glAWSS3Accesss.GetUserIcon(UID);
		// A null link means the server has no BonRack icon for this UID.
		if(IconPath != null)
		{
			//Get Bitmap of BonRack Icon
			Bitmap IconBitmap = Misc.queryBitmapFromURL(IconPath);
			
			if(IconBitmap != null)
			{
				//Store to disk
				//1. Make sure the icon directory exists
				if(Misc.MakeInternalStorageDir(context, ICON_PATH))
				{
					String StoreFileName = ICON_PATH + UID + ".png";
					StroePhoto =  Misc.StorePNGImageToInternalStorage(context, IconBitmap, StoreFileName);
					if(!StroePhoto)
					{
						Log.i("BonRack", "Save BonRackIcon into Disk : fail");
					}
				}
			}
		}
		
		return StroePhoto;
	}
	
	/**
	 * The Facebook link is read from the map key "SocialUserIcon_Link". The result is saved under
	 * the given UID, the same file name the BonRack variant uses.
	 */
	public static boolean syncServerFacebookIconToLocal(Context context, String UID) {
		
		boolean StroePhoto = false;
		
		//Get Facebook Icon Link from server
		Map<String, String> IconInfo = GlobalAccessSingleton.getInstance().glAWSS3Accesss.GetSocialUserIcon(UID, "Facebook");
		if(IconInfo == null)
		{
			Log.d("BonRack", "AccountIconManager::syncServerFacebookIconToLocal : fail, userIcon = null");
		}
		else
		{
			//Get Bitmap of FacebookIcon
			Bitmap IconBitmap = Misc.queryBitmapFromURL(IconInfo.get("SocialUserIcon_Link"));
			
			//Store to disk
			//1. Make sure the icon directory exists
			if(Misc.MakeInternalStorageDir(context, ICON_PATH))
			{
				String StoreFileName = ICON_PATH + UID + ".png";
				StroePhoto =  Misc.StorePNGImageToInternalStorage(context, IconBitmap, StoreFileName);
				if(!StroePhoto)
				{
					Log.i("BonRack", "Save BonRackIcon into Disk : fail");
				}
			}
		}
		return StroePhoto;
	}
	
	/**
	 * Same flow as the Facebook variant, but it returns early when the map is missing and reads
	 * the link from the key "UserIconLink". Each network uses its own key name.
	 */
	public static boolean syncServerSinaWeiboIconToLocal(Context context, String UID) {
		
		boolean StroePhoto = false;
		
		//Get SinaWeibo Icon Link from server
		Map<String, String> IconInfo = GlobalAccessSingleton.getInstance().glAWSS3Accesss.GetSocialUserIcon(UID, "SinaWeibo");
		if(IconInfo == null)
		{
			Log.d("BonRack", "AccountIconManager::syncServerSinaWeiboIconToLocal : fail, userIcon = null");
			return StroePhoto;
		}
		
		//Get Bitmap of SinaWeibo Icon
		Bitmap IconBitmap = Misc.queryBitmapFromURL(IconInfo.get("UserIconLink"));
		
		//Store to disk
		//1. Make sure the icon directory exists
		if(Misc.MakeInternalStorageDir(context, ICON_PATH))
		{
			String StoreFileName = ICON_PATH + UID + ".png";
			StroePhoto =  Misc.StorePNGImageToInternalStorage(context, IconBitmap, StoreFileName);
			if(!StroePhoto)
			{
				Log.i("BonRack", "Save BonRackIcon into Disk : fail");
			}
		}
		
		return StroePhoto;
	}
	
	/**
	 * This is the common write step the sync methods also inline. It returns false when the folder
	 * can't be made or the PNG store fails.
	 */
	public static boolean saveIconToDisk(Context context, Bitmap iconBitmap, String UID) 
	{		
		boolean StroePhoto = false;
		
		if(Misc.MakeInternalStorageDir(context, ICON_PATH))
		{
			String StoreFileName = ICON_PATH + UID + ".png";
			StroePhoto =  Misc.StorePNGImageToInternalStorage(context, iconBitmap, StoreFileName);
			if(!StroePhoto)
			{
				Log.i("BonRack", "Save saveURLIconToDisk into Disk : fail");
			}
		}
		
		return StroePhoto;
	}
	
	public static boolean saveURLIconToDisk(Context context, String Url, String UID) 
	{
		Bitmap IconBitmap = Misc.queryBitmapFromURL(Url);
		return saveIconToDisk(context, IconBitmap, UID);
	}
	
	/**
	 * The absolute path is the app file dir plus the same relative name, so this uploads whatever
	 * was last saved under facebookID, tagged "Facebook".
	 */
	public static boolean saveFacebookIconToServer(Context context, String facebookID)
	{
		String FilePath = GlobalAccessSingleton.getInstance().getAppFileDir(context) + ICON_PATH + facebookID + ".png";
		return GlobalAccessSingleton.getInstance().glAWSS3Accesss.UpdateSocialUseerIconPic(facebookID, FilePath, "Facebook");
	}
	
	public static boolean saveSinaWeiboIconToServer(Context context, String SinaWeiboID)
	{
		String FilePath = GlobalAccessSingleton.getInstance().getAppFileDir(context) + ICON_PATH + SinaWeiboID + ".png";
		return GlobalAccessSingleton.getInstance().glAWSS3Accesss.UpdateSocialUseerIconPic(SinaWeiboID, FilePath, "SinaWeibo");
	}
	
	public static boolean saveBonRackIconToServer(Context context, String UserGuid)
	{
		String FilePath = GlobalAccessSingleton.getInstance().getAppFileDir(context) + ICON_PATH + UserGuid + ".png";
		// The BonRack icon goes through UpdateUseerIconPic, which takes no network tag, unlike the
		// social uploads.
		return GlobalAccessSingleton.getInstance().glAWSS3Accesss.UpdateUseerIconPic(UserGuid, FilePath);
	}
	
	public static boolean UpdateUseerIconPic(Context context, String UID) 
	{
		// This path is built from context.getFilesDir() rather than getAppFileDir, and the upload
		// is tagged "SinaWeibo".
		String FilePath = context.getFilesDir() + ICON_PATH + UID + ".png";
		return GlobalAccessSingleton.getInstance().glAWSS3Accesss.UpdateSocialUseerIconPic(UID, FilePath, "SinaWeibo");
	}
	
	public static Drawable getLocalIcon(Context context, String UID) 
	{		
		Drawable currentAccoundImage = null;		
		File baseFile = GlobalAccessSingleton.getInstance().getAppFileDir(context);
		String PhotoPath = baseFile + ICON_PATH + UID + ".png";
		BitmapFactory.Options options = new BitmapFactory.Options();		
		// BitmapFactory.decodeFile returns null when the file is missing or can't be decoded, so
		// callers get null for "no local icon".
		Bitmap bitmap = BitmapFactory.decodeFile(PhotoPath, options);
		if(bitmap != null)
		{
			currentAccoundImage = new BitmapDrawable(context.getResources(), bitmap);
		}
		return currentAccoundImage;
	}
	
	public static Drawable getBonRackIcon(Context context, String UID) 
	{		
		Drawable currentAccoundImage = getLocalIcon(context, UID);
		
		if(currentAccoundImage == null)
		{
			// The download runs on the calling thread here, so the caller waits for the network.
			// If the sync succeeds, the freshly written file is read back.
			if(syncServerBonRackIconToLocal(context, UID) == true)
			{
				currentAccoundImage = getLocalIcon(context, UID);
			}
			else 
			{
				// Falls back to the launcher icon when there is neither a local nor a server copy.
				// This fallback is not written to disk.
				currentAccoundImage = context.getResources().getDrawable(R.drawable.ic_launcher);
			}
		}
		else {
			//Non-Block Call Update
			new Thread(new Runnable() {
				String mUID;
				Context mContext;
				public void run() {
					syncServerBonRackIconToLocal(mContext, mUID);
				}
				public Runnable init(Context context, String UserGuid) {
			    	mContext = context;
			    	mUID = UserGuid;
			        return this;
			    }
			}.init(context, UID)).start();
		}
		
		return currentAccoundImage;
	}
		
}
