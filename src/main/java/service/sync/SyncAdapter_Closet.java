/*
 * Declares the sync adapter that the Android sync framework runs for the closet content authority.
 * The two-argument constructor keeps the context and its ContentResolver. onPerformSync is run by
 * the framework on a worker thread, and it only writes a start and an end debug line under the
 * shared tag. The public COLUMN_ constants give cursor positions 0 to 4, in the same order as the
 * id, entry_id, title, link and published columns.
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
//                     同步 - 衣櫥 - 服務
//讓終端設備可以對內容提供者，進行「定時、更新」的同步。
public class SyncAdapter_Closet extends AbstractThreadedSyncAdapter {

    //用於連接Content_Resolver的Content Provider，並進行同步服務的執行。
    private final ContentResolver mContentResolver;

    //用於儲存系統傳遞來的application-context，提供後續使用。
    private Context mContext;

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
    public SyncAdapter_Closet(Context context, boolean autoInitialize) {

        //初始化「SyncAdapter_Closet」的基礎參數。
        super(context, autoInitialize);

        //將系統傳遞來的application-context存起來，方便後續使用。
        mContext = context;

        //獲取ContentResolver_Closet解析，方便後續的「新增、刪除、變更」操作。
        mContentResolver = mContext.getContentResolver();
    }


    /**
     * This variant passes allowParallelSyncs on to the framework. When it is true, the framework
     * may sync different accounts at the same time, each on its own thread.
     */
    public SyncAdapter_Closet(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        // The resolver is fetched once and kept final, so every sync run on this adapter uses the
        // same one.
        mContentResolver = context.getContentResolver();
    }


    //覆寫執行同步初始化工作。
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        //記錄日誌。
        Log.d("BonRack", "SyncAdapter_Closet::onPerformSync(), Beginning network synchronization");





        //記錄日誌。
        Log.d("BonRack", "SyncAdapter_Closet::onPerformSync(), Network synchronization complete");
    }



}
