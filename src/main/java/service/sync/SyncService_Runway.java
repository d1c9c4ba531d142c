/*
 * A bound service that creates one SyncAdapter_Runway when it starts and returns that adapter's
 * sync binder to every client that binds.
 */
package service.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// ---------------------------------------------------------
//                    Sync service - Runway
// Hands the framework the binder of SyncAdapter_Runway.
public class SyncService_Runway extends Service {

    private SyncAdapter_Runway mSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built in onCreate rather than onBind, so all bindings share one adapter; the application
        // context outlives this service.
        mSyncAdapter = new SyncAdapter_Runway(getApplicationContext(), true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSyncAdapter.getSyncAdapterBinder();
    }
}
