/*
 * A bound service that creates one SyncAdapter_Closet when it starts and returns that adapter's
 * sync binder to every client that binds.
 */
package service.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// ---------------------------------------------------------
//                    Sync service - Closet
// Hands the framework the binder of SyncAdapter_Closet.
public class SyncService_Closet extends Service {

    private SyncAdapter_Closet mSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built in onCreate rather than onBind, so all bindings share one adapter; the application
        // context outlives this service.
        mSyncAdapter = new SyncAdapter_Closet(getApplicationContext(), true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSyncAdapter.getSyncAdapterBinder();
    }
}
