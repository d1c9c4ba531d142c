/*
 * Stand-in for the device's sync status service, which the Robolectric host lacks: a status listener
 * the app adds is taken and handed back as its handle, and its removal by that handle is taken too.
 * Named in src/test/resources/robolectric.properties.
 */
package stubs;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

@Implements(ContentResolver.class)
public class ShadowSyncStatus extends ShadowContentResolver {
    /**
     * Unlike Android, the observer is never notified of sync changes here; it serves as its own
     * handle.
     */
    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
    }
}
