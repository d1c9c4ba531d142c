/*
 * Registers a single sync account and uses it to drive three content authorities: closet, outfit
 * and runway. CreateSyncAccount adds the account and sets up automatic and hourly syncing, and it
 * should run before any refresh, because each refresh requests a sync on that same account. The
 * refresh methods first create a SyncManagement for one type and call its sync method. Only after
 * that do they ask the framework for a manual, expedited sync of the matching authority.
 */
package service.sync;

import Database.SyncManagement;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import service.sync.accounts.GenericAccountService;

// ----------------------------------------------------
//                 同步Utils，存於syncManagement。
//建立同步帳號，並調用「SyncManagement」物件進行「衣櫥、組合、伸展台」的同步。
public class SyncUtils {

    //內容提供者的權限名稱。
    private static final String CONTENT_AUTHORITY_Closet = "com.zalratix.BonRack.Closet";
    /**
     * These strings match the authorities in FeedContract, and so do the closet one above and the
     * runway one below. A mismatch would aim syncs at a different provider.
     */
    private static final String CONTENT_AUTHORITY_Outfit = "com.zalratix.BonRack.Outfit";
    private static final String CONTENT_AUTHORITY_Runway = "com.zalratix.BonRack.Runway";

    //設定同步時間。
    private static final long SYNC_FREQUENCY = 60 * 60;  // 1 hour (in seconds)

    //設定「已經完成設置」的偏好鍵。
    private static final String PREF_SETUP_COMPLETE = "setup_complete";

    //建立同步帳號，並設定週期性同步。
    public static void CreateSyncAccount(Context context) {
        //獲取「新的帳號」的布林值。
        boolean newAccount = false;

        //獲取、設置屬性值儲存。
        boolean setupComplete = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SETUP_COMPLETE, false);

        //獲取同步帳號。
        Account account = GenericAccountService.GetAccount();

        //設置帳號管理者使用系統服務，以讓帳號管理可以更佳的被完成。
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        //當帳號管理開啟添加明確的容器帳號時。
        if (accountManager.addAccountExplicitly(account, null, null)) {
            //設定同步的「可同步、自動同步」的布林值。
            ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY_Closet, 1);
            // addAccountExplicitly returns true only when the account was actually added. So this
            // setup runs once per new account and is not repeated on later calls.
            ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY_Outfit, 1);
            ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY_Runway, 1);
            // With auto-sync on, the framework may start syncs for these authorities on its own,
            // without a requestSync from this class.
            ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY_Closet, true);
            ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY_Outfit, true);
            ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY_Runway, true);

            //添加週期性同步。
            ContentResolver.addPeriodicSync(account, CONTENT_AUTHORITY_Closet, new Bundle(), SYNC_FREQUENCY);
            // The period is given in seconds, so 60 * 60 = 3600 schedules each authority about
            // once an hour. The extras Bundle is empty.
            ContentResolver.addPeriodicSync(account, CONTENT_AUTHORITY_Outfit, new Bundle(), SYNC_FREQUENCY);
            ContentResolver.addPeriodicSync(account, CONTENT_AUTHORITY_Runway, new Bundle(), SYNC_FREQUENCY);
            // This makes sure the preference below is written after a fresh account is added, even
            // if the flag was already true.
            newAccount = true;
        }

        //標記設置已完成。
        if (newAccount || !setupComplete) {
            // The flag is also written when the account already existed but the flag was still
            // false, so it ends up true after any call. commit() writes it synchronously and
            // blocks the calling thread.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SETUP_COMPLETE, true).commit();
        }
    }

    //設定觸發-刷新-衣櫥或組合。
    public static void TriggerRefresh(Context context, String UserId , int SycType) {
        //設定同步服務的Bundle。
        Bundle b = BuildSyncBundle();

        //使用權限。
        String CONTENT_AUTHORITY = null;

        //同步管理器參數。
        SyncManagement Closet_syncman = null;
        // Only one of these two managers is created in any call, depending on SycType.
        SyncManagement Outfit_syncman = null;

        //判斷「功能」的情況。
        switch (SycType) {
            //衣櫥。
            case SyncManagement.SyncType_Closet:
                //使用「內容提供者-衣櫥(BonRack)」提供者。
                CONTENT_AUTHORITY = CONTENT_AUTHORITY_Closet;

                //建立衣櫥服裝的同步管理，提供後續的服裝資料同步化。
                 Closet_syncman = new SyncManagement(context, SyncManagement.SyncType_Closet);

                 //衣櫥同步化。
                 Closet_syncman.SyncClothes(UserId);
                // Sync work for the closet runs before RequestSync, so the framework sync is
                // queued after SyncClothes returns.
                break;

            //組合 - 穿搭服裝。
            case SyncManagement.SyncType_Outfit:
                //使用「內容提供者-組合(BonRack)」提供者。
                CONTENT_AUTHORITY = CONTENT_AUTHORITY_Outfit;

                //建立組合的同步管理，提供後續的組合資料同步化。
                Outfit_syncman = new SyncManagement(context, SyncManagement.SyncType_Outfit);

                //組合同步化。
                Outfit_syncman.SyncOutfit(UserId);
                // Any other SycType matches no case. In that case no SyncManagement runs, and
                // CONTENT_AUTHORITY is still null when it reaches RequestSync.
                break;
        }

        //請求提供者-權限。
        RequestSync(CONTENT_AUTHORITY, b);
    }

    //設定觸發-刷新-伸展台。
    public static void TriggerRunwayRefresh(Context context, String QueryTime, int StartNo , int EndNo, boolean IsNewData) {
        //設定同步服務的Bundle。
        Bundle b = BuildSyncBundle();

        //使用「內容提供者-伸展台(BonRack)」提供者。
        String CONTENT_AUTHORITY = CONTENT_AUTHORITY_Runway;

        //建立伸展台的同步管理，提供後續的伸展台資料同步化。
        SyncManagement Runway_sync = new SyncManagement(context, SyncManagement.SyncType_Runway);

        //伸展台同步化。
        Runway_sync.SyncRunway(QueryTime, StartNo, EndNo , IsNewData);

        //請求提供者-權限。
        RequestSync(CONTENT_AUTHORITY, b);
    }

    //設定觸發-刷新-伸展台。
    public static void TriggerRunwayRefresh(Context context, String QueryTime , String UserId ,int StartNo, int EndNo, boolean IsNewData) {
        //設定同步服務的Bundle。
        Bundle b = BuildSyncBundle();

        //使用「內容提供者-伸展台(BonRack)」提供者。
        String CONTENT_AUTHORITY = CONTENT_AUTHORITY_Runway;

        //建立伸展台的同步管理，提供後續的伸展台資料同步化。
        SyncManagement Runway_sync = new SyncManagement(context, SyncManagement.SyncType_Runway);

        //伸展台同步化。
        Runway_sync.SyncRunway(QueryTime,UserId, StartNo, EndNo , IsNewData);

        //請求提供者-權限。
        RequestSync(CONTENT_AUTHORITY, b);
    }

    //設定同步的服務狀態。
    private static Bundle BuildSyncBundle() {
        //建立Bundle
        Bundle bundle = new Bundle();

        //設定強迫、主動模式。
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // MANUAL tells the framework to ignore the auto-sync settings and backoff. EXPEDITED moves
        // the request ahead of other queued syncs.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // Every refresh method builds a fresh Bundle, so a change to one request does not reach
        // another.
        return bundle;
    }

    //請求同步 - 對CONTENT_AUTHORITY使用GenericAccountService的帳戶。
    private static void RequestSync(String CONTENT_AUTHORITY , Bundle bundle) {
        // GetAccount gives the same account that CreateSyncAccount registers and marks syncable,
        // so the request goes to that configured account.
        ContentResolver.requestSync(GenericAccountService.GetAccount(), CONTENT_AUTHORITY, bundle);
    }


}
