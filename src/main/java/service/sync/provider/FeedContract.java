/*
 * Defines the shared constants for the feed provider: one authority and base content URI each for
 * closet, outfit and runway. Entry adds a table name, per-authority entry URIs, MIME types and
 * column names on top of the _ID and _COUNT columns from BaseColumns.
 */
package service.sync.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Constants for the Feed provider.
 */
public class FeedContract {

    //Search Content Url and Query Content URL.
    public static final String CONTENT_AUTHORITY_Closet = "com.zalratix.BonRack.Closet";
    /**
     * These three values must stay equal to the authority strings used in SyncUtils, since syncs
     * and URIs are matched by this text.
     */
    public static final String CONTENT_AUTHORITY_Outfit = "com.zalratix.BonRack.Outfit";
    public static final String CONTENT_AUTHORITY_Runway = "com.zalratix.BonRack.Runway";
    public static final Uri BASE_CONTENT_URI_Closet = Uri.parse("content://" + CONTENT_AUTHORITY_Closet);
    public static final Uri BASE_CONTENT_URI_Outfit = Uri.parse("content://" + CONTENT_AUTHORITY_Outfit);
    public static final Uri BASE_CONTENT_URI_Runway = Uri.parse("content://" + CONTENT_AUTHORITY_Runway);

    /**
     * Constants for the Entry table of the feed provider.
     */
    public static class Entry implements BaseColumns {
        /**
         * Because Entry implements BaseColumns, it also carries _ID, which becomes row column 0
         * next to the four named columns.
         */
        public static final String TABLE_NAME = "entry";

        //設置內容提供者位址。
        public static final Uri CONTENT_URI_Closet = BASE_CONTENT_URI_Closet.buildUpon().appendPath(PATH_ENTRIES).build();
        public static final Uri CONTENT_URI_Outfit = BASE_CONTENT_URI_Outfit.buildUpon().appendPath(PATH_ENTRIES).build();
        public static final Uri CONTENT_URI_Runway = BASE_CONTENT_URI_Runway.buildUpon().appendPath(PATH_ENTRIES).build();

        //エントリ一覧のMIMEタイプ。
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.basicsyncadapter.entries";

        //単一エントリのMIMEタイプ。
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.basicsyncadapter.entry";

        //列名の中で、FeedのIDを取得する。
        public static final String COLUMN_NAME_ENTRY_ID = "entry_id";

        //列名の中で、Feedのタイトルを取得する。
        public static final String COLUMN_NAME_TITLE = "title";

        //列名の中で、そこにFeedが存在するURLを取得する。
        public static final String COLUMN_NAME_LINK = "link";

        //列名の中で、Feedが公開された時間を取得する。
        public static final String COLUMN_NAME_PUBLISHED = "published";
    }

    //エントリのパス部分。
    private static final String PATH_ENTRIES = "entries";


}
