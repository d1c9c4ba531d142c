/*
 * A content provider that stores nothing. Creation always succeeds, queries return null, inserts
 * return no Uri, and deletes and updates report 0 rows. getType gives the same type for every Uri.
 */
package service.sync.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

// ---------------------------------------------------------
//                    Feed provider
// The provider the sync framework needs for the Closet, Outfit and Runway authorities
// (FeedContract). The data itself is synced by SyncManagement, so it holds nothing.
public class FeedProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; there is nothing to open.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return FeedContract.Entry.CONTENT_TYPE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
