/*
 * Runs closet, outfit or runway synchronization on a private background thread, then tells the
 * hosting Context to reload. The constructor starts a HandlerThread and casts the Context to the
 * listener interface for the chosen sync type. The Context must implement that interface, and only
 * that type's sync method should be called, since the other listener fields stay null. Each public
 * Sync method posts one job that quits the thread when it finishes, so an instance serves a single
 * sync. Closet and outfit jobs push local changes first, then pull server changes using the latest
 * local timestamps.
 */
package Database;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.zalratix.BonRack.Closet.ClothesDataManager;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.Outfit.OutfitDataManager;
import com.zalratix.BonRack.Runway.RunwayDataManager;
import com.zalratix.BonRack.library.CallbackListener.ClosetCallbackListener;
import com.zalratix.BonRack.library.CallbackListener.OutfitCallbackListener;
import com.zalratix.BonRack.library.CallbackListener.RunwayCallbackListener;

public class SyncManagement {
	private Context mContext;

	private Handler mUpdateDataHandler = null;
	private HandlerThread mUpdateDataThread = null;
	private Handler mUIHandler = new Handler();
	private ClosetCallbackListener mClosetListener;
	private OutfitCallbackListener mOutfitListener;
	private RunwayCallbackListener mRunwayListener;

	public static final int SyncType_Closet = 0;
	public static final int SyncType_Outfit = 1;
	public static final int SyncType_Runway = 2;
	public static final int SyncType_Friend = 3;

	/**
	 * The thread is started before the switch. SyncType_Friend and any other value match no case,
	 * so no listener is set. A Context that lacks the chosen interface makes the cast throw
	 * ClassCastException here, before any job is posted.
	 */
	public SyncManagement(Context context, int SyncType){
		mContext = context;
		CreateThread();

		switch(SyncType){
			case SyncType_Closet:
				mClosetListener = (ClosetCallbackListener)mContext;
				break;
			case SyncType_Outfit:
				mOutfitListener = (OutfitCallbackListener)mContext;
				break;
			case SyncType_Runway:
				mRunwayListener = (RunwayCallbackListener)mContext;
				break;
		}
	}
	
	private void CreateThread(){
		mUpdateDataThread = new HandlerThread("com.zalratix.BonRack.Closet.SyncManagement");
		mUpdateDataThread.start(); 
		// The Handler is bound to the new thread's Looper, so posted Runnables run there, in
		// posting order, off the calling thread.
		mUpdateDataHandler = new Handler(mUpdateDataThread.getLooper()); 
	}
	
	public void SyncClothes(final String UserId){	 
		Log.d("BonRack", "SyncManagement::SyncClothes()");
		mUpdateDataHandler.post(new Runnable(){
			public void run(){
				// With no connectivity, nothing is sent and no reload is signalled, but the thread
				// still quits below.
				if(GlobalAccessSingleton.getInstance().hasConnectivity()){
					SyncClothDataLocalToServer(mContext, UserId);
					SyncClothDataServerToLocal(UserId);
				}	
				// each manager runs one sync, so its thread ends with it
				mUpdateDataThread.quit();
			 }
		});
	}
	
	/**
	 * The pushes run in the order write, delete, modify; only the write step takes the Context.
	 */
	private void SyncClothDataLocalToServer(Context context, String UserId){
		Log.d("BonRack", "SyncManagement::SyncClothDataLocalToServer()");
		ClothesDataManager.SyncWriteDataToServer(context, UserId);
		ClothesDataManager.SyncDeleteDataToServer(UserId);
		ClothesDataManager.SyncModifyDataToServer(UserId);
	}

	private void SyncClothDataServerToLocal(String UserId){	
		Log.d("BonRack", "SyncManagement::SyncClothDataServerToLocal()");
		// The second argument picks which local latest time is read. Selector 0 feeds the delete
		// and write pulls, and selector 1 feeds the modify pull.
		String PreviousSyncTime = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.GetAvailableClothesLatestDateTime(UserId, 0);
		Log.d("BonRack", "SyncManagement::SyncClothDataServerToLocal(), PreviousSyncTime = " + PreviousSyncTime);
		ClothesDataManager.SyncDeleteClothesDataToLocal(UserId, PreviousSyncTime);
		ClothesDataManager.SyncWriteClothesDataToLocal(UserId, PreviousSyncTime);
		
		PreviousSyncTime = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.GetAvailableClothesLatestDateTime(UserId, 1);
		Log.d("BonRack", "SyncManagement::SyncClothDataServerToLocal(), PreviousSyncTime = " + PreviousSyncTime);
		ClothesDataManager.SyncModifyClothesDataToLocal(UserId, PreviousSyncTime);
		// Runs on the sync thread, not the UI thread. mClosetListener is set only for
		// SyncType_Closet.
		mClosetListener.ClosetReload();
	}

	//push local outfit changes to the server, then pull newer server data into local storage
	public void SyncOutfit(final String UserId){
		Log.d("BonRack", "SyncManagement::SyncOutfit()");
		mUpdateDataHandler.post(new Runnable(){
			public void run(){
				if(GlobalAccessSingleton.getInstance().hasConnectivity()){
					SyncOutfitDataLocalToServer(UserId);
					SyncOutfitDataServerToLocal(UserId);
				}	
				mUpdateDataThread.quit();
			 }
		});
	}

	private void SyncOutfitDataLocalToServer(String UserId){
		Log.d("BonRack", "SyncManagement::SyncOutfitDataLocalToServer()");
		OutfitDataManager.SyncWriteDataToServer(UserId);
		OutfitDataManager.SyncDeleteDataToServer(UserId);
		OutfitDataManager.SyncModifyDataToServer(UserId);
	}	

	private void SyncOutfitDataServerToLocal(String UserId){	
		String PreviousSyncTime = GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.GetAvailableOutfitLatestDateTime(UserId, 0);
		Log.d("BonRack", "SyncManagement::SyncOutfitDataServerToLocal(), PreviousSyncTime = " + PreviousSyncTime);
		OutfitDataManager.SyncDeleteOutfitDataToLocal(UserId, PreviousSyncTime);
		OutfitDataManager.SyncWriteOutfitDataToLocal(UserId, PreviousSyncTime);
			
		// Re-read after the delete and write pulls, with selector 1, so the modify pull starts
		// from its own timestamp.
		PreviousSyncTime = GlobalAccessSingleton.getInstance().glLocalDBAccess_Outfit.GetAvailableOutfitLatestDateTime(UserId, 1);
		Log.d("BonRack", "SyncManagement::SyncOutfitDataServerToLocal(), PreviousSyncTime = " + PreviousSyncTime);
		OutfitDataManager.SyncModifyOutfitDataToLocal(UserId, PreviousSyncTime);

        mOutfitListener.OutfitReload();
	}

	private void SyncFriend(){
	}
	
	/**
	 * Runway sync only pulls from the server and makes no connectivity check, unlike the closet
	 * and outfit jobs.
	 */
	public void SyncRunway(final String QueryTime, final int StartNo, final int EndNo, final boolean IsNewData){
		Log.d("BonRack", "SyncManagement::SyncRunway()");
		mUpdateDataHandler.post(new Runnable(){
			public void run(){
				SyncRunwayPostDataServerToLocal(QueryTime, StartNo, EndNo, IsNewData);
				mUpdateDataThread.quit();
			}
		});
	}

    public void SyncRunway(final String QueryTime, final String UserId, final int StartNo, final int EndNo, final boolean IsNewData){
		Log.d("BonRack", "SyncManagement::SyncRunway()");
		mUpdateDataHandler.post(new Runnable(){
			public void run(){
                SyncRunwayPostDataServerToLocal(QueryTime, UserId, StartNo, EndNo, IsNewData);
                mUpdateDataThread.quit();
			}
		});
	}
	
	/**
	 * IsNewData picks the call: false fetches a page bounded by StartNo and EndNo, and true
	 * fetches by QueryTime alone. Either way the listener is then told IsNewData together with the
	 * tag "RunwayFragment".
	 */
	private void SyncRunwayPostDataServerToLocal(final String QueryTime, final int StartNo, final int EndNo, final boolean IsNewData){	
		if(!IsNewData){
			RunwayDataManager.SyncWriteOldRunwayPost(QueryTime, StartNo, EndNo);
        }else{
			RunwayDataManager.SyncWriteNewRunwayPost(QueryTime);
        }
        mRunwayListener.RunwayReload(IsNewData,"RunwayFragment");
    }

    /**
     * Makes the same choice as the overload without a user id, filtered by UserId. The reload is
     * tagged "RunwayUserFragment" instead of "RunwayFragment".
     */
    private void SyncRunwayPostDataServerToLocal(final String QueryTime, final String UserId, final int StartNo, final int EndNo, final boolean IsNewData){
        if(!IsNewData){
            RunwayDataManager.SyncWriteOldRunwayPost(QueryTime, UserId, StartNo, EndNo);
        }else{
            RunwayDataManager.SyncWriteNewRunwayPost(QueryTime, UserId);
        }
        mRunwayListener.RunwayReload(IsNewData,"RunwayUserFragment");
    }
}
