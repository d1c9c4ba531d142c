/*
 * Keeps outfits and per-weekday outfit slots in a local SQLite file with two tables, "Outfit" and
 * "weekday", and maps their rows to and from OutFitRecordItem and WeekdayOutFitItem. The list
 * fields of an outfit (item UIDs, owners, types, styles, situations) are stored as JSON array text
 * through ConvertArrayListToJSONstring and read back through ConvertJSONstringToArrayList. Every
 * reader maps cursor columns by position, so the column order written in CreateOutFitTable and
 * CreateWeekDayTable is a contract with readOutfitsFromUID, queryOutFit and queryWeekdayOutfit.
 * The deleted, new and modified flags let the queryXxxOutfit variants pick rows by state. Weekday
 * rows are keyed by a caller-chosen ID: saveDefaultWeekdayOutfit inserts one and
 * updateWeekdayOutfit later rewrites it.
 */
package Database;

import Database.Data.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OutFitDBAccess extends SQLiteOpenHelper {

    /**
     * The values 0 to 3 match the type comments in the schema. In the shown code 0 means "no
     * source filter" in readOutfitsFromUID, and 3 decides whether the runway columns are copied
     * into an item.
     */
    private static final int OUTFIT_RECORD_TYPE_ALL = 0;
    private static final int OUTFIT_RECORD_TYPE_SYSTEM_RECOMMEND = 1;
    private static final int OUTFIT_RECORD_TYPE_MYSELF = 2;
    private static final int OUTFIT_RECORD_TYPE_RUNWAY = 3;

    private static final String DB_FILE = "RecomOutfit.db";
    private static final String TABLE_NAME_Outfit = "Outfit";
    private static final String TABLE_NAME_WeekdayOutfit = "weekday";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file. Databases at
     * version 1 then lose all their rows, because onUpgrade drops and rebuilds both tables.
     */
    private static final int DB_VERSION = 2;

    /**
     * The null cursor factory selects the default cursors. The file is opened lazily by the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public OutFitDBAccess(Context context) {
        super(context, DB_FILE, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The helper runs this only when the database file does not exist yet.
        CreateDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any old version below 2 takes the drop-and-recreate path. A version of 2 or more falls
        // through with no change, so a future schema bump needs its own branch here.
        if(newVersion > oldVersion) {
            if(oldVersion < 2) {
                // Errors are logged and swallowed, so no exception leaves onUpgrade. The helper
                // then still records the new version even if a DROP or CREATE failed.
                try {
                    StringBuilder sql = new StringBuilder();
                    sql.append("DROP TABLE IF EXISTS " + TABLE_NAME_Outfit + ";");
                    db.execSQL(sql.toString());

                    sql = new StringBuilder();
                    sql.append("DROP TABLE IF EXISTS " + TABLE_NAME_WeekdayOutfit + ";");
                    db.execSQL(sql.toString());

                    // create Outfit table
                    CreateOutFitTable(db, TABLE_NAME_Outfit);
                    // create Weekday table
                    CreateWeekDayTable(db, TABLE_NAME_WeekdayOutfit);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    Log.e("BonRack", "OutFitDBAccess::onUpgrade() " + e.getMessage());
                }
            }
        }
        else {
            CreateDB(db);
        }
    }

    /**
     * Both CREATE statements use "if not exists", so calling this on a database that already has
     * the tables leaves them as they are.
     */
    private void CreateDB(SQLiteDatabase db) {

        if(null != db) {
            // create Outfit table
            CreateOutFitTable(db, TABLE_NAME_Outfit);
            // create Weekday table
            CreateWeekDayTable(db, TABLE_NAME_WeekdayOutfit);
        }
    }

    /**
     * Returns true only when execSQL did not throw. Readers address columns by index, so positions
     * 0 to 22 are fixed: ID, type, name, gender, describe, itemuid, itemowneruid, itemtype,
     * datetime, synctime, source, the three runway columns at 11 to 13, style, situation, deleted,
     * new, modified, useruid, owneruid, outfituid, public. Adding a column anywhere but the end
     * shifts every later index in readOutfitsFromUID and queryOutFit.
     */
    private boolean CreateOutFitTable(SQLiteDatabase db, String mTableName) {

        boolean isCreateTable = false;
        StringBuilder sql_newtable = new StringBuilder();
        sql_newtable.append("CREATE TABLE if not exists " + mTableName + "(");
        // With AUTOINCREMENT, SQLite never hands out the ID of a deleted row again. This ID is
        // what checkExistOutFit returns and what updateOutfit targets.
        sql_newtable.append("ID INTEGER PRIMARY KEY AUTOINCREMENT");
        sql_newtable.append(", type INTEGER DEFAULT 1"); //類型 0:for all 1:系統推薦 2:自己 3:跑道
        sql_newtable.append(", name TEXT"); //名稱
        sql_newtable.append(", gender INTEGER DEFAULT 0"); //性別
        sql_newtable.append(", describe TEXT"); //敘述
        // These three columns and style and situation hold JSON array text such as ["a","b"],
        // written by ConvertArrayListToJSONstring.
        sql_newtable.append(", itemuid TEXT"); //衣物UID
        sql_newtable.append(", itemowneruid TEXT"); //衣物ownerUID
        sql_newtable.append(", itemtype TEXT"); //衣服類型
        sql_newtable.append(", datetime TEXT"); //datetime
        sql_newtable.append(", synctime TEXT"); //sync time
        sql_newtable.append(", source INTEGER DEFAULT 1");
        sql_newtable.append(", runwayowneruid TEXT"); //runway owner user uid
        sql_newtable.append(", runwayuid TEXT"); //runway uid
        sql_newtable.append(", runwaydatetime TEXT"); //runway datetime
        // Under SQLite's affinity rules a declared type of "String" gets NUMERIC affinity. JSON
        // array text is not a well-formed number, so it is still stored as text.
        sql_newtable.append(", style String"); //style 風格
        sql_newtable.append(", situation String"); //場合
        // The flags are stored as 0 or 1 and drive the WHERE clauses in readOutfitsFromUID and
        // queryOutFit. The readers treat only the exact value 1 as true.
        sql_newtable.append(", deleted INTEGER DEFAULT 0"); //刪除
        sql_newtable.append(", new INTEGER DEFAULT 1");
        sql_newtable.append(", modified INTEGER DEFAULT 0"); //修改
        sql_newtable.append(", useruid TEXT"); //useruid
        sql_newtable.append(", owneruid TEXT"); //owneruid
        sql_newtable.append(", outfituid TEXT");
        sql_newtable.append(", public INTEGER DEFAULT 0"); //公開
        sql_newtable.append(");");

        try {
            db.execSQL(sql_newtable.toString());
            isCreateTable = true;
        }
        catch(Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "OutFitDBAccess::CreateOutFitTable() " + e.getMessage());
        }

        return isCreateTable;
    }

    /**
     * ID here is a plain INTEGER with no key or unique constraint, so several rows can share one
     * ID. The order of columns 0 to 18 is the one queryWeekdayOutfit reads by index.
     */
    private boolean CreateWeekDayTable(SQLiteDatabase db, String mTableName) {

        boolean isCreateTable = false;
        StringBuilder sql_newtable = new StringBuilder();
        sql_newtable.append("CREATE TABLE if not exists " + mTableName + "(");
        sql_newtable.append("ID INTEGER"); //ID
        sql_newtable.append(", type INTEGER DEFAULT 1"); //類型 0:for all 1:系統推薦 2:自己 3:跑道
        sql_newtable.append(", mondate TEXT"); //daily時間戳記
        sql_newtable.append(", topitemuid TEXT"); //上半身衣物UID
        sql_newtable.append(", topowneruid TEXT"); //上半身衣物ownerUID
        sql_newtable.append(", topitemtype TEXT"); //上半身衣物類型
        sql_newtable.append(", bottomitemuid TEXT"); //下半身衣物UID
        sql_newtable.append(", bottomowneruid TEXT"); //下半身衣物ownerUID
        sql_newtable.append(", bottomitemtype TEXT"); //下半身衣物類型
        sql_newtable.append(", singleitemuid TEXT"); //單件式UID
        sql_newtable.append(", singleowneruid TEXT"); //單件式UID owner uid
        sql_newtable.append(", singleitemtype TEXT"); //單件式衣服類型
        sql_newtable.append(", color INTEGER DEFAULT 0"); //色系
        sql_newtable.append(", colortype INTEGER DEFAULT 0"); //色系別
        sql_newtable.append(", weather TEXT"); //天氣
        sql_newtable.append(", weathercode INTEGER DEFAULT 0"); //天氣代碼
        sql_newtable.append(", hightemp INTEGER DEFAULT 0"); //最高溫
        sql_newtable.append(", lowtemp INTEGER DEFAULT 0"); //最低溫
        sql_newtable.append(", weekday INTEGER DEFAULT 0"); //星期幾
        sql_newtable.append(");");

        try {
            db.execSQL(sql_newtable.toString());
            isCreateTable = true;
        }
        catch(Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "OutFitDBAccess::CreateWeekDayTable() " + e.getMessage());
        }

        return isCreateTable;
    }

    //穿搭資料
    public static class OutFitRecordItem extends Data {

        /**
         * Holds the row ID only after a read. saveOutfitItem does not write it, because SQLite
         * assigns the ID on insert.
         */
        public int mID;
        public int mOutfitType = 0;          // 0:for all 1:系統推薦 2:自己 3:跑道
        public String mOutfitName;           // 穿搭名稱
        public int mOutfitGender = 0;    // 性別
        public String mOutfitDescribe;       // 敍述
        public String mOutfitUID;
        /**
         * These lists come back as empty lists, not null, when the stored JSON cannot be parsed.
         */
        public ArrayList<String> mItemUIDArray;
        public ArrayList<String> mItemTypeArray;
        public ArrayList<String> mItemOwnerUIDArray;
        /**
         * Copied from the datetime column. Both ORDER BY datetime and OutfitDateTimeComparator
         * order by plain text, so the stored format must sort lexically in time order.
         */
        public String mTime;
        public String mSyncTime;
        /**
         * Compared against the OUTFIT_RECORD_TYPE_* values. The readers fill the runway fields
         * only when this equals 3.
         */
        public int mSource;
        public String mOwnerUID;
        public String mRunwayDateTime; //發佈到跑道的時間戳記
        public String mRunwayOwnerUID;
        public String mRunwayUID;
        /**
         * These stay null when their column is NULL, unlike the three item lists, which always
         * receive a list.
         */
        public ArrayList<String> mStyleArray;
        public ArrayList<String> mSituationArray;
        public String mUserUID;
        public boolean mDeleted;

        /**
         * Written as 0 or 1. queryNewOutfit matches rows where this is 1 and deleted is 0.
         */
        public boolean mNew;

        public boolean mModified;

        //share
        public int mPublic; //公開
    }

    /**
     *
     * 讀取穿搭清單
     */
    public synchronized ArrayList<OutFitRecordItem> readOutfitsFromUID(String UserUID) {
        // Type 0 selects the unfiltered query in the two-argument overload, so rows of every
        // source are returned.
        return readOutfitsFromUID(UserUID, OUTFIT_RECORD_TYPE_ALL);
    }

    /**
     * Returns the non-deleted outfits of one user, newest first by the text of datetime. Any other
     * Sourcetype adds a match on the source column, not the type column. If an exception occurs
     * mid-read, the list still holds the rows mapped before it.
     */
    public synchronized ArrayList<OutFitRecordItem> readOutfitsFromUID(String UserUID, int Sourcetype) {

        ArrayList<OutFitRecordItem> mOutFitArray = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String Sql;
        if (Sourcetype == OUTFIT_RECORD_TYPE_ALL) {
            Sql = "SELECT * FROM " + TABLE_NAME_Outfit + " WHERE `useruid` = ? AND deleted = 0 ORDER BY datetime DESC";
        } else {
            Sql = "SELECT * FROM " + TABLE_NAME_Outfit + " WHERE `useruid` = ? AND source = " + Sourcetype + " AND deleted = 0  ORDER BY `datetime` DESC";

        }
        try {

            // String.valueOf turns a null UID into the text "null", so a null argument matches
            // only rows whose useruid is literally "null".
            Cursor cursor = db.rawQuery(Sql, new String[] { String.valueOf(UserUID) });

            // Rows are visited by absolute position from 0 to getCount() - 1. Each row becomes one
            // new item appended in query order.
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);
                OutFitRecordItem newOutfit = new OutFitRecordItem();
                newOutfit.mID = cursor.getInt(0);
                newOutfit.mOutfitType = cursor.getInt(1);
                if (cursor.getString(2) != null)
                    newOutfit.mOutfitName = cursor.getString(2);
                if (newOutfit.mOutfitGender + "" != null)
                    newOutfit.mOutfitGender = cursor.getInt(3);
                if (newOutfit.mOutfitDescribe + "" != null)
                    newOutfit.mOutfitDescribe = cursor.getString(4);


                // Always yields a list. Unparseable or malformed text gives an empty list rather
                // than an exception.
                newOutfit.mItemUIDArray = ConvertJSONstringToArrayList(cursor.getString(5));
                newOutfit.mItemOwnerUIDArray = ConvertJSONstringToArrayList(cursor.getString(6));
                newOutfit.mItemTypeArray = ConvertJSONstringToArrayList(cursor.getString(7));

                newOutfit.mTime = cursor.getString(8);
                newOutfit.mSyncTime = cursor.getString(9);
                newOutfit.mSource = cursor.getInt(10);

                // The runway fields are copied only when source is 3 and all three columns are
                // non-NULL. Otherwise the item keeps them null, even if one or two of the columns
                // are set.
                if (newOutfit.mSource == OUTFIT_RECORD_TYPE_RUNWAY) {
                    if (cursor.getString(11) != null && cursor.getString(12) != null && cursor.getString(13) != null) {
                        newOutfit.mRunwayOwnerUID = cursor.getString(11);
                        newOutfit.mRunwayUID = cursor.getString(12);
                        newOutfit.mRunwayDateTime = cursor.getString(13);
                    }


                }
                if (cursor.getString(14) != null) {

                    newOutfit.mStyleArray = ConvertJSONstringToArrayList(cursor.getString(14));
                }
                if (cursor.getString(15) != null) {
                    newOutfit.mSituationArray = ConvertJSONstringToArrayList(cursor.getString(15));
                }

                // Any stored value other than 1, including 0 or NULL read as 0, maps to false.
                if (cursor.getInt(16) == 1)

                    newOutfit.mDeleted = true;
                else
                    newOutfit.mDeleted = false;

                if (cursor.getInt(17) == 1) {
                    newOutfit.mNew = true;
                } else {
                    newOutfit.mNew = false;

                }
                if (cursor.getInt(18) == 1) {
                    newOutfit.mModified = true;
                } else {
                    newOutfit.mModified = false;

                }
                newOutfit.mUserUID = cursor.getString(19);
                newOutfit.mOwnerUID = cursor.getString(20);
                newOutfit.mOutfitUID = cursor.getString(21);
                newOutfit.mPublic = cursor.getInt(22);
                mOutFitArray.add(newOutfit);
            }

            // Closing the database after each read means the next call reopens it through
            // getReadableDatabase.
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();

            Log.e("BonRack", "OutFitDBAccess::readOutfitsFromUID(), Exceptio = " + e.getMessage());
        }

        return mOutFitArray;
    }

    //GetAllOutfit
    public synchronized ArrayList<OutFitRecordItem> queryAvailableOutFit(String OutfitOwnerUID) {
        // All three flags are false, which takes queryOutFit's last branch: every row of the user
        // with deleted = 0, whatever its new or modified state.
        return queryOutFit(OutfitOwnerUID, false, false,false);
    }

    public synchronized List<OutFitRecordItem> queryNewOutfit(String OutfitOwnerUID) {
        // Takes the middle branch with deleted=0 AND new=1, giving items created locally that are
        // not deleted.
        return queryOutFit(OutfitOwnerUID, false, true,false);
    }

    //GetModifiedOutfit
    public synchronized List<OutFitRecordItem> queryModifiedOutfit(String OutfitOwnerUID) {
        // showModified takes precedence in queryOutFit, so this returns modified = 1 rows whether
        // or not they are deleted or new.
        return queryOutFit(OutfitOwnerUID, false, false,true);
    }

    //GetDeletedOutfit
    public synchronized List<OutFitRecordItem> queryDeletedOutfit(String OutfitOwnerUID) {
        // The middle branch produces deleted=1 AND new=0, so a row that is both deleted and still
        // new is not returned here.
        return queryOutFit(OutfitOwnerUID, true, false,false);
    }

    //GetOutfit
    public synchronized ArrayList<OutFitRecordItem> queryOutFit(String OutfitOwnerUID, boolean showDeleted, boolean showNew, boolean showModified) {

        ArrayList<OutFitRecordItem> resultarray = new ArrayList<>();

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String sql;
            if (showModified) {
                sql = "SELECT * FROM " + TABLE_NAME_Outfit + " where useruid = ? AND " + "modified = 1";
            } else if (showDeleted || showNew) {
                sql = "SELECT * FROM " + TABLE_NAME_Outfit + " where useruid = ? AND " + "deleted=" + (showDeleted ? 1 : 0) + " AND new=" + (showNew ? 1 : 0);
            } else {
                sql = "SELECT * FROM " + TABLE_NAME_Outfit + " where useruid = ? AND " + "deleted = " + (showDeleted ? 1 : 0);
            }
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(OutfitOwnerUID) });

            // With an empty result the loop is skipped, and an empty list is sorted and returned.
            if (cursor.getCount() > 0) {
                int iCount = cursor.getCount();
                for (int i = 0; i < iCount; i++) {

                    cursor.moveToPosition(i);
                    OutFitRecordItem newOutfit = new OutFitRecordItem();
                    newOutfit.mID = cursor.getInt(0);
                    newOutfit.mOutfitType = cursor.getInt(1);
                    newOutfit.mOutfitName = cursor.getString(2);
                    newOutfit.mOutfitGender = cursor.getInt(3);
                    newOutfit.mOutfitDescribe = cursor.getString(4);
                    newOutfit.mItemUIDArray = ConvertJSONstringToArrayList(cursor.getString(5));
                    newOutfit.mItemOwnerUIDArray = ConvertJSONstringToArrayList(cursor.getString(6));
                    newOutfit.mItemTypeArray = ConvertJSONstringToArrayList(cursor.getString(7));
                    newOutfit.mTime = cursor.getString(8);
                    newOutfit.mSyncTime = cursor.getString(9);
                    newOutfit.mSource = cursor.getInt(10);
                    // Same rule as in readOutfitsFromUID: the runway fields are kept only for
                    // source 3 with all three columns present.
                    if (newOutfit.mSource == OUTFIT_RECORD_TYPE_RUNWAY) {
                        if (cursor.getString(11) != null && cursor.getString(12) != null && cursor.getString(13) != null) {
                            newOutfit.mRunwayOwnerUID = cursor.getString(11);
                            newOutfit.mRunwayUID = cursor.getString(12);
                            newOutfit.mRunwayDateTime = cursor.getString(13);
                        }
                    }
                    if (cursor.getString(14) != null) {
                        newOutfit.mStyleArray = ConvertJSONstringToArrayList(cursor.getString(14));
                    }
                    if (cursor.getString(15) != null) {
                        newOutfit.mSituationArray = ConvertJSONstringToArrayList(cursor.getString(15));
                    }
                    if (cursor.getInt(16) == 1)
                        newOutfit.mDeleted = true;
                    else
                        newOutfit.mDeleted = false;

                    if (cursor.getInt(17) == 1)
                        newOutfit.mNew = true;
                    else
                        newOutfit.mNew = false;

                    if (cursor.getInt(18) == 1)
                        newOutfit.mModified = true;
                    else
                        newOutfit.mModified = false;

                    newOutfit.mUserUID = cursor.getString(19);
                    newOutfit.mOwnerUID = cursor.getString(20);
                    newOutfit.mOutfitUID = cursor.getString(21);
                    newOutfit.mPublic = cursor.getInt(22);
                    resultarray.add(newOutfit);
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "OutFitDBAccess::queryOutFit(), exception: " + e.getMessage());
        }

        // Sorting happens after the database is closed and also runs on whatever was collected
        // before an exception. The order is ascending lexical order of mTime.
        Comparator<OutFitRecordItem> comparator = new OutfitDateTimeComparator();
        Collections.sort(resultarray, comparator);

        return resultarray;
    }

    /**
     * 儲存穿搭資料
     */
    public synchronized boolean saveOutfitItem(OutFitRecordItem mNowItem) {

        boolean issaveOutfit = false;

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.clear();

            values.put("type", mNowItem.mOutfitType);
            values.put("name", mNowItem.mOutfitName);
            values.put("gender", mNowItem.mOutfitGender);
            values.put("describe", mNowItem.mOutfitDescribe);
            values.put("itemuid", ConvertArrayListToJSONstring(mNowItem.mItemUIDArray));
            values.put("itemowneruid", ConvertArrayListToJSONstring(mNowItem.mItemOwnerUIDArray));
            values.put("itemtype", ConvertArrayListToJSONstring(mNowItem.mItemTypeArray));
            values.put("datetime", mNowItem.mTime);
            values.put("synctime", mNowItem.mSyncTime);
            values.put("source", mNowItem.mSource);

            values.put("runwayowneruid", mNowItem.mRunwayOwnerUID);
            values.put("runwayuid", mNowItem.mRunwayUID);
            values.put("runwaydatetime", mNowItem.mRunwayDateTime);
            // When a list is null its key is left out, so the column stays NULL. Readers then
            // leave mStyleArray or mSituationArray null rather than empty.
            if (null != mNowItem.mStyleArray) {
                values.put("style", ConvertArrayListToJSONstring(mNowItem.mStyleArray));
            }
            if (null != mNowItem.mSituationArray) {
                values.put("situation", ConvertArrayListToJSONstring(mNowItem.mSituationArray));
            }
            values.put("deleted", (mNowItem.mDeleted ? 1 : 0));
            values.put("new", (mNowItem.mNew ? 1 : 0));
            values.put("modified", (mNowItem.mModified ? 1 : 0));
            values.put("useruid", mNowItem.mUserUID);
            values.put("owneruid", mNowItem.mOwnerUID);
            values.put("outfituid", mNowItem.mOutfitUID);
            values.put("public", mNowItem.mPublic);

            db.insertOrThrow(TABLE_NAME_Outfit, null, values);

            issaveOutfit = true;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "OutFitDBAccess::saveOutfitItem(), exception: " + e.getMessage());
        }

        return issaveOutfit;

    }

    /**
     * 更新穿搭資料
     */
    public synchronized boolean updateOutfit(int ID, OutFitRecordItem nowOutFitRecordItem) {
        boolean isupdate = false;

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.clear();

            values.put("type", nowOutFitRecordItem.mOutfitType);
            values.put("name", nowOutFitRecordItem.mOutfitName);
            values.put("gender", nowOutFitRecordItem.mOutfitGender);
            values.put("describe", nowOutFitRecordItem.mOutfitDescribe);
            values.put("itemuid", ConvertArrayListToJSONstring(nowOutFitRecordItem.mItemUIDArray));
            values.put("itemowneruid", ConvertArrayListToJSONstring(nowOutFitRecordItem.mItemOwnerUIDArray));
            values.put("itemtype", ConvertArrayListToJSONstring(nowOutFitRecordItem.mItemTypeArray));
            values.put("datetime", nowOutFitRecordItem.mTime);
            values.put("synctime", nowOutFitRecordItem.mSyncTime);
            values.put("source", nowOutFitRecordItem.mSource);

            values.put("runwayowneruid", nowOutFitRecordItem.mRunwayOwnerUID);
            values.put("runwayuid", nowOutFitRecordItem.mRunwayUID);
            values.put("runwaydatetime", nowOutFitRecordItem.mRunwayDateTime);
            // Leaving the key out of an UPDATE keeps the stored value. An item with a null
            // mStyleArray therefore keeps its previous style text instead of clearing it.
            if (null != nowOutFitRecordItem.mStyleArray) {
                values.put("style", ConvertArrayListToJSONstring(nowOutFitRecordItem.mStyleArray));
            }
            if (null != nowOutFitRecordItem.mSituationArray) {
                values.put("situation", ConvertArrayListToJSONstring(nowOutFitRecordItem.mSituationArray));
            }
            values.put("deleted", (nowOutFitRecordItem.mDeleted ? 1 : 0));
            values.put("new", (nowOutFitRecordItem.mNew ? 1 : 0));
            values.put("modified", (nowOutFitRecordItem.mModified ? 1 : 0));
            // When mUserUID is null, the owner UID is written as useruid. The row stays findable
            // by the useruid filters that every reader and checkExistOutFit use.
            if (nowOutFitRecordItem.mUserUID == null)
                values.put("useruid", nowOutFitRecordItem.mOwnerUID);
            else
                values.put("useruid", nowOutFitRecordItem.mUserUID);
            values.put("owneruid", nowOutFitRecordItem.mOwnerUID);
            values.put("outfituid", nowOutFitRecordItem.mOutfitUID);
            values.put("public", nowOutFitRecordItem.mPublic);

            db.update(TABLE_NAME_Outfit, values, "ID =" + ID, null);
            db.close();
            isupdate = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "OutFitDBAccess::updateOutfit(), exception: " + e.getMessage());
        }

        return isupdate;
    }

    //刪除 當前穿搭資料
    public synchronized boolean deleteOutfitItem( String OutfitOwnerUID,  String OutfitUID) {

        boolean isdeleteOutfit = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            int count = db.delete(TABLE_NAME_Outfit, " owneruid = ? AND outfituid = ?",
                    new String[] { String.valueOf(OutfitOwnerUID), String.valueOf(OutfitUID) });
            if (count > 0)
                isdeleteOutfit = true;
            else
                isdeleteOutfit = false;
            db.close();

        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("BonRack", "DBAccess::deleteClothItem(), exception: " + e.getMessage());
        }
        return isdeleteOutfit;
    }

    //上下半各取1件配置
    public static class WeekdayOutFitItem {
        public int mID;
        public int mType; // 0:for all 1:系統推薦 2:自己 3:跑道
        public String mMonDate; //時間戳記
        public String mTopItemUID;
        public String mTopOwnerUID;
        public String mTopItemType;
        public String mBottomItemUID;
        public String mBottomOwnerUID;
        public String mBottomItemType;
        public String mSingleItemUID;
        public String mSingleItemOwnerUID;
        public String mSingleItemType;
        public int mColor;
        public int mColorType = 0;
        public String mWeather;
        public int mWeatherCode; //天氣代碼
        public int mHightTemp;
        public int mLowTemp;
        public int mWeekDay; //星期幾
    }

    /**
     * Never returns null. With no matching row it returns a fresh item with int fields 0 and
     * string fields null. The index is sent as quoted text, but SQLite applies the column's
     * INTEGER affinity to the comparison, so '3' matches ID 3. When several rows share the ID,
     * only the first row of the cursor is read.
     */
    public synchronized WeekdayOutFitItem queryWeekdayOutfit(int index) {

        WeekdayOutFitItem outfit = new WeekdayOutFitItem();
        SQLiteDatabase db = this.getReadableDatabase();

        String Sql = "SELECT * FROM " + " '" + TABLE_NAME_WeekdayOutfit + "'" + " WHERE `ID` = '" + index + "'";
        Cursor cursor = db.rawQuery(Sql, null);

        if (cursor.getCount() > 0) {
            try {
                cursor.moveToPosition(0);
                
                outfit.mID           = cursor.getInt(0);
                outfit.mType   	     = cursor.getInt(1);
                outfit.mMonDate      = cursor.getString(2);
                outfit.mTopItemUID   = cursor.getString(3);
                outfit.mTopOwnerUID  = cursor.getString(4);
                outfit.mTopItemType  = cursor.getString(5);
                outfit.mBottomItemUID 	 = cursor.getString(6);
                outfit.mBottomOwnerUID   = cursor.getString(7);
                outfit.mBottomItemType   = cursor.getString(8);
                outfit.mSingleItemUID    = cursor.getString(9);
                outfit.mSingleItemOwnerUID  = cursor.getString(10);
                outfit.mSingleItemType  = cursor.getString(11);
                outfit.mColor = cursor.getInt(12);
                outfit.mColorType = cursor.getInt(13);
                outfit.mWeather = cursor.getString(14);
                outfit.mWeatherCode = cursor.getInt(15);
                outfit.mHightTemp = cursor.getInt(16);
                outfit.mLowTemp = cursor.getInt(17);
                outfit.mWeekDay = cursor.getInt(18);

                cursor.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("BonRack", "OutFitDBAccess::WeekdayOutFitItem() " + e.getMessage());
            }
        }

        return outfit;
    }

    /**
     * Inserts a row with the caller's ID. Because ID is not unique in this table, calling it twice
     * for the same mID leaves two rows with that ID.
     */
    public synchronized boolean saveDefaultWeekdayOutfit(WeekdayOutFitItem outfit) {

        boolean issaveOutfit = false;

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.clear();

            values.put("ID", outfit.mID);
            values.put("type", outfit.mType);
            values.put("mondate", outfit.mMonDate);
            values.put("topitemuid", outfit.mTopItemUID);
            values.put("topowneruid", outfit.mTopOwnerUID);
            values.put("topitemtype", outfit.mTopItemType);
            values.put("bottomitemuid", outfit.mBottomItemUID);
            values.put("bottomowneruid", outfit.mBottomOwnerUID);
            values.put("bottomitemtype", outfit.mBottomItemType);
            values.put("singleitemuid", outfit.mSingleItemUID);
            values.put("singleowneruid", outfit.mSingleItemOwnerUID);
            values.put("singleitemtype", outfit.mSingleItemType);
            values.put("color", outfit.mColor);
            values.put("colortype", outfit.mColorType);
            values.put("weather", outfit.mWeather);
            values.put("weathercode", outfit.mWeatherCode);
            values.put("hightemp", outfit.mHightTemp);
            values.put("lowtemp", outfit.mLowTemp);
            values.put("weekday", outfit.mWeekDay);

            db.insertOrThrow(TABLE_NAME_WeekdayOutfit, null, values);
            db.close();

            issaveOutfit = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "OutFitDBAccess::saveDefaultWeekdayOutfit(), exception: " + e.getMessage());
        }

        return issaveOutfit;
    }

    /**
     * Rewrites every row whose ID equals index. outfit.mID is not written, so the row keeps its
     * ID. The result is true even when no row matched, so a slot must first exist through
     * saveDefaultWeekdayOutfit.
     */
    public synchronized boolean updateWeekdayOutfit(WeekdayOutFitItem outfit, int index) {

        boolean issaveOutfit = false;

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.clear();

            values.put("type", outfit.mType);
            values.put("mondate", outfit.mMonDate);
            values.put("topitemuid", outfit.mTopItemUID);
            values.put("topowneruid", outfit.mTopOwnerUID);
            values.put("topitemtype", outfit.mTopItemType);
            values.put("bottomitemuid", outfit.mBottomItemUID);
            values.put("bottomowneruid", outfit.mBottomOwnerUID);
            values.put("bottomitemtype", outfit.mBottomItemType);
            values.put("singleitemuid", outfit.mSingleItemUID);
            values.put("singleowneruid", outfit.mSingleItemOwnerUID);
            values.put("singleitemtype", outfit.mSingleItemType);
            values.put("color", outfit.mColor);
            values.put("colortype", outfit.mColorType);
            values.put("weather", outfit.mWeather);
            values.put("weathercode", outfit.mWeatherCode);
            values.put("hightemp", outfit.mHightTemp);
            values.put("lowtemp", outfit.mLowTemp);
            values.put("weekday", outfit.mWeekDay);

            db.update(TABLE_NAME_WeekdayOutfit, values, "ID =" + index, null);
            db.close();

            issaveOutfit = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "OutFitDBAccess::saveWeekdayOutfit(), exception: " + e.getMessage());
        }

        return issaveOutfit;
    }

    //檢查是否已存在當前穿搭
    public int checkExistOutFit( String OutfitOwnerUID,  String OutfitUID) {
        int ID = -1;

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_Outfit + " WHERE " + "useruid = ? AND " + "outfituid = ?",
                    new String[] { String.valueOf(OutfitOwnerUID), String.valueOf(OutfitUID) });

            if (cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                ID = cursor.getInt(0);
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "OutFitDBAccess::checkExistOutFit(), exception: " + e.getMessage());
        }

        return ID;
    }

    //Convert ArrayList to JSON string
    private String ConvertArrayListToJSONstring(ArrayList<String> arrayList) {
        JSONArray json = new JSONArray(arrayList);
        String retString = json.toString();
        return retString;
    }

    //Convert JSON string to ArrayList
    private ArrayList<String> ConvertJSONstringToArrayList(String jsonString) {
        ArrayList<String> retArray = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(jsonString);

            for (int i = 0; i < json.length(); i++) {
                retArray.add(json.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("BonRack", "OutFitDBAccess::ConvertJSONstringToArrayList() " + e.getMessage());
        }

        return retArray;
    }

    /**
     * Orders by the natural String order of mTime, ascending. As a non-static inner class it can
     * only be created from an OutFitDBAccess instance, which queryOutFit provides.
     */
    public class OutfitDateTimeComparator implements java.util.Comparator<OutFitRecordItem> {

        @Override
        public int compare(OutFitRecordItem outfit_1, OutFitRecordItem outfit_2) {
            return outfit_1.mTime.compareTo(outfit_2.mTime);
        }
    }
}
