/*
 * Declares the sync adapter that the Android sync framework runs for the runway content authority.
 * Its layout matches the closet and outfit adapters: a final ContentResolver, fixed timeout
 * values, and COLUMN_ positions 0 to 4. When the framework calls onPerformSync on its worker
 * thread, it logs only a start and an end debug line.
 */
package service.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

// ---------------------------------------------------------
//                  同步 - 伸展台 - 服務
//讓終端設備可以對內容提供者，進行「定時、更新」的同步。
public class SyncAdapter_Runway extends AbstractThreadedSyncAdapter {

    //用於連接Content_Resolver的Content Provider，並進行同步服務的執行。
    private final ContentResolver mContentResolver;

    //設定毫秒連接時間。
    private static final int NET_CONNECT_TIMEOUT_MILLIS = 15000;  // 15 seconds

    //設定毫秒讀取時間。
    private static final int NET_READ_TIMEOUT_MILLIS = 10000;  // 10 seconds

    //設定實體號碼id。
    public static final int COLUMN_ID = 0;

    //設定實體名稱id。
    public static final int COLUMN_ENTRY_ID = 1;

    //設定標題id。
    public static final int COLUMN_TITLE = 2;

    //設定連結id。
    public static final int COLUMN_LINK = 3;

    //設定發布id。
    public static final int COLUMN_PUBLISHED = 4;


    //Constructor，用於初始化參數，讓後續操作可以快速執行。
    public SyncAdapter_Runway(Context context, boolean autoInitialize) {

        //初始化「SyncAdapter_Runway」的基礎參數。
        super(context, autoInitialize);

        //獲取ContentResolver解析，方便後續的「新增、刪除、變更」操作。
        mContentResolver = context.getContentResolver();
    }


    /**
     * The extra flag reaches AbstractThreadedSyncAdapter. When it is true, syncs for separate
     * accounts may overlap, each on its own thread.
     */
    public SyncAdapter_Runway(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        // The same resolver serves every later call, because the field is final and set only in
        // the constructors.
        mContentResolver = context.getContentResolver();
    }


    //覆寫執行同步初始化工作。
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        //記錄日誌。
        Log.d("BonRack", "SyncAdapter_Runway::onPerformSync(), Beginning network synchronization");


        //記錄日誌。
        Log.d("BonRack", "SyncAdapter_Runway::onPerformSync(), Network synchronization complete");
    }



}
