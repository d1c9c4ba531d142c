/*
 * Stores outfits and per-user outfit change markers in a local SQLite database through
 * SQLiteOpenHelper, which builds both tables the first time a connection is opened. Outfit rows
 * are written from OutfitItemData objects, with their list fields flattened into JSON array text,
 * and read back into the same type by one shared parser that depends on the table's column order.
 * The second table pairs an outfit and user with an integer DiffActivity value that callers query,
 * write, change and delete separately from the outfit rows. The diff methods and the outfit write,
 * modify and delete methods are synchronized on this helper instance; the read and lookup methods
 * are not. Each method catches the SQLite exceptions it can raise, logs them and returns a
 * fallback value instead of throwing.
 */
package Database;

import Database.Data.OutfitItemData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import library.ConvertDataType;

import org.json.JSONArray;

public class LocalDBAccess_Outfit extends SQLiteOpenHelper
{
    /**
     * The file name and version go to SQLiteOpenHelper, which compares the version with the one
     * stored in the file to decide whether onCreate or onUpgrade runs.
     */
    private static final String DB_FILE = "OutfitDB";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME_OutfitDiff = "OutfitDiff";
    private static final String TABLE_NAME_Outfit = "Outfit";

    /**
     * Opens nothing yet; the helper opens or creates the file on the first getReadableDatabase or
     * getWritableDatabase call, and onCreate runs at that point.
     */
    public LocalDBAccess_Outfit(Context context)
    {
        super(context, DB_FILE, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        CreateOutfitListDB(db);
        CreateOutfitDiffDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Tables are re-created only when the new version is not higher than the old one; because
        // both create statements use "if not exists", existing tables and rows are left as they
        // are.
        if (newVersion <= oldVersion)
        {
            CreateOutfitListDB(db);
            CreateOutfitDiffDB(db);
        }
    }

    // Create [Outfit] "if not exists"
    private void CreateOutfitListDB(SQLiteDatabase Nowdb)
    {
        // Declaration order sets the column indexes that ParseSQLResult reads from SELECT *, from
        // OutfitId at 0 to RunwayDateTime at 16, so a new column must go at the end or the parser
        // indexes must move with it.
        if (Nowdb != null)
        {
            StringBuilder sql_Config = new StringBuilder();
            sql_Config.append("CREATE TABLE if not exists " + TABLE_NAME_Outfit + "(");
            sql_Config.append("OutfitId TEXT PRIMARY KEY"); // Primary key
            sql_Config.append(", UserId TEXT");
            sql_Config.append(", OwnerId TEXT");
            sql_Config.append(", OutfitTitle TEXT");
            sql_Config.append(", OutfitDescribe TEXT");
            sql_Config.append(", CreateTime TEXT");
            sql_Config.append(", ModifyTime TEXT");
            // Gender and Source are TEXT columns whose default is -1; WriteOutfit leaves them out
            // when they are -1 so that this default fills them, and ParseSQLResult reads them back
            // with getInt.
            sql_Config.append(", Gender TEXT DEFAULT -1");
            sql_Config.append(", Source TEXT DEFAULT -1");
            sql_Config.append(", OutfitStyle TEXT"); // A JSONArray of styles
            sql_Config.append(", OutfitSituation TEXT"); // A JSONArray of situations
            sql_Config.append(", OutfitItemId TEXT"); // A JSONArray, of which the elements are ItemId
            sql_Config.append(", OutfitItemOwnerId TEXT"); // A JSONArray, of which the elements are ItemOwnerId
            sql_Config.append(", OutfitItemType TEXT"); // A JSONArray, of which the elements are ItemType
            sql_Config.append(", RunwayId TEXT");
            sql_Config.append(", RunwayOwnerId TEXT");
            sql_Config.append(", RunwayDateTime TEXT");
            sql_Config.append(");");
            Nowdb.execSQL(sql_Config.toString());
        }
    }

    // Create [OutfitDiff] "if not exists"
    private void CreateOutfitDiffDB(SQLiteDatabase Nowdb)
    {
        if (Nowdb != null)
        {
            StringBuilder sql_Config = new StringBuilder();
            sql_Config.append("CREATE TABLE if not exists " + TABLE_NAME_OutfitDiff + "(");
            // OutfitId alone is the key, so each outfit can hold only one diff row whatever UserId
            // it carries, and a second WriteOutfitDiff for the same outfit fails.
            sql_Config.append("OutfitId TEXT PRIMARY KEY"); // Primary key
            sql_Config.append(", UserId TEXT");
            sql_Config.append(", DiffActivity INTEGER");
            sql_Config.append(");");
            Nowdb.execSQL(sql_Config.toString());
        }
    }

// Outfit Diff Function ===========================================================================================================================================
    // Get outfit diffs of the user with the given activity; the return List<HashMap<String, String>> would be like [{OutfitId, UserId}]
    public synchronized ArrayList<HashMap<String, String>> GetOutfitDiffData(String UserId, int DiffActive)
    {
        ArrayList<HashMap<String, String>> OutfitDiffArray = new ArrayList<>();
        // DiffActive is an int, so joining it into the text cannot add SQL; UserId is bound
        // through the placeholder instead.
        String SQLStr = "SELECT * FROM " + TABLE_NAME_OutfitDiff + " WHERE UserId = ? AND DiffActivity = " + DiffActive;
        try
        {
            // With SELECT *, columns 0 and 1 are OutfitId and UserId, so the map leaves out
            // DiffActivity; an empty list means either no match or a logged query failure.
            Cursor cursor = this.getReadableDatabase().rawQuery(SQLStr, new String[] { String.valueOf(UserId) });
            if (cursor.getCount() > 0)
            {
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    cursor.moveToPosition(i);
                    HashMap<String, String> DiffItem = new HashMap<String, String>();
                    DiffItem.put("OutfitId", cursor.getString(0));
                    DiffItem.put("UserId", cursor.getString(1));
                    OutfitDiffArray.add(DiffItem);
                }
            }
            cursor.close();
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e("BonRack", "LocalDBAccess_Outfit::GetOutfitDiffData(), SQLiteException: " + e.getMessage() );
        }

        return OutfitDiffArray;
    }

    // Get the Outfit item diff
    public synchronized HashMap<String, String> GetOutfitItemDiff(String OutfitId, String UserId)
    {
        // Stays null when nothing matches or the query fails, so callers must check for null
        // before use.
        HashMap<String, String> OutfitDiffData = null;
        String SQLStr = "SELECT * FROM " + TABLE_NAME_OutfitDiff + " WHERE OutfitId = ? AND UserId = ?";
        Log.d("BonRack", "LocalDBAccess_Outfit::GetOutfitItemDiff(), ClothDiff SQLStr: " + SQLStr);
        try
        {
            Cursor cursor = this.getReadableDatabase().rawQuery(SQLStr, new String[] { String.valueOf(OutfitId), String.valueOf(UserId) });
            if (cursor.getCount() > 0)
            {
                // Each pass makes a new map and replaces the previous one, so only the last row is
                // returned; since OutfitId is the primary key, at most one row can match.
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    cursor.moveToPosition(i);
                    OutfitDiffData = new HashMap<String, String>();
                    OutfitDiffData.put("OutfitId", cursor.getString(0));
                    OutfitDiffData.put("UserId", cursor.getString(1));
                    // DiffActivity is turned into text, so a stored 2 comes back as "2".
                    OutfitDiffData.put("DiffActivity", "" + cursor.getInt(2));
                }
            }
            cursor.close();
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e("BonRack", "LocalDBAccess_Outfit::GetOutfitItemDiff(), SQLiteException: " + e.getMessage() );
        }

        return OutfitDiffData;
    }

    // Write Outfit diff
    public synchronized boolean WriteOutfitDiff(String OutfitId, String UserId, int DiffActive)
    {
        Log.d("BonRack", "LocalDBAccess_Outfit::WriteOutfitDiff()");
        boolean IsWrite = false;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();

            values.clear();
            values.put("OutfitId", OutfitId);
            values.put("UserId", UserId);
            values.put("DiffActivity", DiffActive);

            // A duplicate OutfitId breaks the primary key; the resulting constraint exception is a
            // SQLiteException, so the method logs it and returns false rather than overwriting the
            // row.
            db.insertOrThrow(TABLE_NAME_OutfitDiff, null, values);
            IsWrite = true;
            Log.d("BonRack", "LocalDBAccess_Outfit::WriteOutfitDiff()");
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e("BonRack", "LocalDBAccess_Outfit::WriteOutfitDiff(), exception: " + e.getMessage() );
        }

        return IsWrite;
    }

    // Modify Outfit diff
    public synchronized boolean ModifyOutfitDiff(String OutfitId, String UserId, int DiffActive)
    {
        Log.d("BonRack", "LocalDBAccess_Outfit::ModifyOutfitDiff()");
        boolean IsModify = false;
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();

            values.clear();
            values.put("OutfitId", OutfitId);
            values.put("UserId", UserId);
            values.put("DiffActivity", DiffActive);

            String Sql = " OutfitId = ? AND UserId = ?";
            // The number of rows changed is ignored, so the method returns true even when no row
            // matched and nothing was updated; only an exception gives false.
            db.update(TABLE_NAME_OutfitDiff, values, Sql, new String[] { String.valueOf(OutfitId), String.valueOf(UserId) });
            IsModify = true;
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e("BonRack", "LocalDBAccess_Outfit::ModifyOutfitDiff(), exception: " + e.getMessage() );
        }

        return IsModify;
    }

    // Delete Outfit diff
    public synchronized boolean DeleteOutfitDiff(String OutfitId, String UserId)
    {
        Log.d("BonRack", "LocalDBAccess_Outfit::DeleteOutfitDiff()");
        boolean IsDelete = false;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String Sql = "OutfitId = ? AND UserId = ?";
            // Returns true only when at least one row was removed, so deleting a marker that does
            // not exist gives false, exactly as a failed delete does.
            if ( db.delete(TABLE_NAME_OutfitDiff, Sql, new String[] { String.valueOf(OutfitId), String.valueOf(UserId) }) > 0 )
                IsDelete = true;
            else
                IsDelete = false;
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e("BonRack", "LocalDBAccess_Outfit::DeleteOutfitDiff(), exception: " + e.getMessage() );
        }

        return IsDelete;
    }

// Outfit Function ======================================================================================================================================
    // Write Outfit basic data
    public synchronized boolean WriteOutfit(OutfitItemData OutfitData)
    {
        Log.d("BonRack", "LocalDBAccess_Outfit::WriteOutfit()");
        boolean IsWrite = false;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();

            values.clear();
            values.put("OutfitId", OutfitData.OutfitId);
            values.put("UserId", OutfitData.UserId);
            values.put("OwnerId", OutfitData.OwnerId);
            values.put("OutfitTitle", OutfitData.OutfitTitle);
            values.put("OutfitDescribe", OutfitData.OutfitDescribe);
            values.put("CreateTime", OutfitData.CreateTime);
            values.put("ModifyTime", OutfitData.ModifyTime);
            // Gender and Source are left out when they are -1, which lets the column default fill
            // them; for example Gender 1 is stored, Gender -1 falls to the default.
            if ( OutfitData.Gender != -1 ) values.put("Gender", OutfitData.Gender);
            if ( OutfitData.Source != -1 ) values.put("Source", OutfitData.Source);
            // Each list field is stored as JSON array text, for example a style list of "a" and
            // "b" becomes ["a","b"]; ParseSQLResult turns these strings back into lists.
            values.put("OutfitStyle", (new JSONArray(OutfitData.OutfitStyleArray)).toString());
            values.put("OutfitSituation", (new JSONArray(OutfitData.OutfitSituationArray)).toString() );
            values.put("OutfitItemId", (new JSONArray(OutfitData.ItemIdArray)).toString() );
            values.put("OutfitItemOwnerId", (new JSONArray(OutfitData.ItemOwnerIdArray)).toString() );
            values.put("OutfitItemType", (new JSONArray(OutfitData.ItemTypeArray)).toString() );
            values.put("RunwayId", OutfitData.RunwayId);
            values.put("RunwayOwnerId", OutfitData.RunwayOwnerId);
            values.put("RunwayDateTime", OutfitData.RunwayDateTime);

            // As with diffs, inserting an OutfitId that already exists throws, is logged and
            // returns false, so callers update an existing outfit with ModifyOutfitItem.
            db.insertOrThrow(TABLE_NAME_Outfit, null, values);
            IsWrite = true;
        }
        catch(SQLiteException e)
        {
            e.printStackTrace();
            Log.e("BonRack", "LocalDBAccess_Outfit::WriteOutfit(), exception: " + e.getMessage() );
        }

        return IsWrite;
    }

    // Modify Outfit
    public synchronized boolean ModifyOutfitItem(OutfitItemData OutfitData)
    {
        Log.d("BonRack", "LocalDBAccess_Outfit::ModifyOutfitItem()");
        boolean IsModify = false;
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();

            values.clear();
            values.put("OutfitId", OutfitData.OutfitId);
            values.put("UserId", OutfitData.UserId);
            values.put("OwnerId", OutfitData.OwnerId);
            values.put("OutfitTitle", OutfitData.OutfitTitle);
            values.put("OutfitDescribe", OutfitData.OutfitDescribe);
            values.put("CreateTime", OutfitData.CreateTime);
            values.put("ModifyTime", OutfitData.ModifyTime);
            // Unlike WriteOutfit, Gender and Source are always written here, so -1 is stored as
            // given rather than replaced by the default.
            values.put("Gender", OutfitData.Gender);
            values.put("Source", OutfitData.Source);
            values.put("OutfitStyle", (new JSONArray(OutfitData.OutfitStyleArray)).toString());
            values.put("OutfitSituation", (new JSONArray(OutfitData.OutfitSituationArray)).toString() );
            values.put("OutfitItemId", (new JSONArray(OutfitData.ItemIdArray)).toString() );
            values.put("OutfitItemOwnerId", (new JSONArray(OutfitData.ItemOwnerIdArray)).toString() );
            values.put("OutfitItemType", (new JSONArray(OutfitData.ItemTypeArray)).toString() );
            values.put("RunwayId", OutfitData.RunwayId);
            values.put("RunwayOwnerId", OutfitData.RunwayOwnerId);
            values.put("RunwayDateTime", OutfitData.RunwayDateTime);

            String Sql = " OutfitId = ? AND UserId = ?";
            // The key columns are matched on the values they are also set to, so this call cannot
            // change an outfit's OutfitId or UserId; as with diffs, true is returned even if no
            // row matched.
            db.update(TABLE_NAME_Outfit, values, Sql, new String[] { String.valueOf(OutfitData.OutfitId), String.valueOf(OutfitData.UserId) });
            IsModify = true;
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e("BonRack", "LocalDBAccess_Outfit::ModifyOutfitItem(), exception: " + e.getMessage() );
        }

        return IsModify;
    }

    // Delete Outfit
    public synchronized boolean DeleteOutfitItem(String OutfitId, String UserId)
    {
        boolean IsDelete = false;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String Sql = "OutfitId = ? AND UserId = ?";
            // True only when a matching row was removed; the matching diff row, if any, is not
            // touched here.
            if ( db.delete(TABLE_NAME_Outfit, Sql, new String[] { String.valueOf(OutfitId), String.valueOf(UserId) }) > 0 )
                IsDelete = true;
            else
                IsDelete = false;
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e("BonRack", "LocalDBAccess_Outfit::DeleteOutfitItem(), exception: " + e.getMessage() );
        }

        return IsDelete;
    }

    // Check the outfit exists in sqlite database, if there is return true, otherwise false
    public boolean CheckItemExist(String OutfitId, String UserId)
    {
        boolean IsExist = true;
        String SQLStr = "SELECT * FROM " + TABLE_NAME_Outfit + " WHERE OutfitId = ? AND UserId = ?";
        // A failed query yields an empty list through GetOutfitItems, so an outfit also reads as
        // missing when the lookup fails.
        ArrayList<OutfitItemData> ItemArray = GetOutfitItems(SQLStr, new String[] { String.valueOf(OutfitId), String.valueOf(UserId) });
        if ( ItemArray == null || ItemArray.size() <= 0 )
            IsExist = false;

        return IsExist;
    }

    // Get the outfit count of the user
    public String GetUserAvailableOutfitCount(String UserId)
    {
        String SQLStr = "SELECT Count(*) FROM " + TABLE_NAME_Outfit + " WHERE UserId = ? ORDER BY CreateTime";
        // The placeholder text is returned unchanged when the query fails, so callers get either a
        // number as text, such as "3", or this marker.
        String Count = "...";
        try
        {
            Cursor cursor = this.getReadableDatabase().rawQuery(SQLStr, new String[] { String.valueOf(UserId) });
            // An aggregate COUNT query always yields exactly one row, so moving to the first row
            // is safe even when the user has no outfits and the count is 0.
            cursor.moveToFirst();
            Count = "" + cursor.getInt(0);
            cursor.close();
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e("BonRack", "LocalDBAccess_Clothes::GetUserAvailableOutfitCount(), SQLiteException: " + e.getMessage() );
        }

        return Count;
    }

    // Get the latest outfit DateTime (CreateTime: TimeType = 0; ModifyTime: TimeType = 1)
    public String GetAvailableOutfitLatestDateTime(String UserId, int TimeType)
    {
        String LatestTime = "20120101120000";
        String SQLStr = "SELECT * FROM " + TABLE_NAME_Outfit + " WHERE UserId = ?";
        // Any TimeType other than 0 or 1 adds no ORDER BY and leaves the fixed default in place
        // even when rows exist.
        if ( TimeType == 0 ) SQLStr += " ORDER BY CreateTime DESC";
        else if ( TimeType == 1 ) SQLStr += " ORDER BY ModifyTime DESC";
        try
        {
            // The times are TEXT, so DESC sorts them as strings and the first row holds the
            // largest string; that string is the latest time only if every value is written in the
            // same fixed-width format.
            Cursor cursor = this.getReadableDatabase().rawQuery(SQLStr, new String[] { String.valueOf(UserId) });
            if (cursor.getCount() > 0)
            {
                cursor.moveToPosition(0);
                if ( TimeType == 0 ) LatestTime = ParseSQLResult(cursor).CreateTime;
                else if ( TimeType == 1 ) LatestTime = ParseSQLResult(cursor).ModifyTime;
            }
            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("BonRack", "LocalDBAccess_Outfit::GetAvailableOutfitLatestDateTime(), Exception: " + e.getMessage());
        }

        return LatestTime;
    }

    // Get available outfit items
    public ArrayList<OutfitItemData> GetAvailableOutfitItems(String UserId)
    {
        String SQLStr = "SELECT * FROM " + TABLE_NAME_Outfit + " WHERE UserId = ?";
        return GetOutfitItems(SQLStr, new String[] { String.valueOf(UserId) });
    }

    // Get the outfit item data
    public OutfitItemData GetOutfitItemData(String OutfitId, String UserId)
    {
        OutfitItemData OutfitData = null;
        // The placeholders are UserId first, then OutfitId, and the argument array below follows
        // the same order; swapping one without the other would match no rows.
        String SQLStr = "SELECT * FROM " + TABLE_NAME_Outfit + " WHERE UserId = ? AND OutfitId = ?";
        ArrayList<OutfitItemData> DataArray = GetOutfitItems(SQLStr, new String[] { String.valueOf(UserId), String.valueOf(OutfitId) });
        // GetOutfitItems never returns null, so only the size is checked; null is returned when
        // the outfit is missing or the query fails.
        if ( DataArray.size() > 0 ) OutfitData = DataArray.get(0);

        return OutfitData;
    }

    /**
     * Runs any SELECT * query on the outfit table with bound arguments and parses every row; on
     * failure it logs and returns the rows parsed so far, usually none, so callers never see null.
     */
    private ArrayList<OutfitItemData> GetOutfitItems(String SQLStr, String[] SelectionArgs)
    {
        ArrayList<OutfitItemData> DataArray = new ArrayList<OutfitItemData>();

        try
        {
            Cursor cursor = this.getReadableDatabase().rawQuery(SQLStr, SelectionArgs);
            if (cursor.getCount() > 0)
            {
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    cursor.moveToPosition(i);
                    OutfitItemData OutfitData = ParseSQLResult(cursor);
                    DataArray.add( OutfitData );
                }
            }
            cursor.close();
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e("BonRack", "LocalDBAccess_Outfit::GetOutfitItems(), SQLiteException: " + e.getMessage() );
        }

        return DataArray;
    }

    // Parse SQL search result and return the item data
    private OutfitItemData ParseSQLResult(Cursor cursor)
    {
        // The cursor must already sit on a row, because the getCount check covers the whole result
        // and not the current position; any column that is null keeps the field's default from a
        // new OutfitItemData.
        OutfitItemData OutfitData = null;
        if (cursor.getCount() > 0)
        {
            OutfitData = new OutfitItemData();
            if (cursor.getString(0) != null) OutfitData.OutfitId = cursor.getString(0);
            if (cursor.getString(1) != null) OutfitData.UserId = cursor.getString(1);
            if (cursor.getString(2) != null) OutfitData.OwnerId = cursor.getString(2);
            if (cursor.getString(3) != null) OutfitData.OutfitTitle = cursor.getString(3);
            if (cursor.getString(4) != null) OutfitData.OutfitDescribe = cursor.getString(4);
            if (cursor.getString(5) != null) OutfitData.CreateTime = cursor.getString(5);
            if (cursor.getString(6) != null) OutfitData.ModifyTime = cursor.getString(6);
            // Gender and Source are read without a null check, straight into int fields.
            OutfitData.Gender = cursor.getInt(7);
            OutfitData.Source = cursor.getInt(8);
            // The JSON text written by WriteOutfit or ModifyOutfitItem is converted back into a
            // list, so for example ["a","b"] becomes a list of "a" and "b".
            if (cursor.getString(9) != null) OutfitData.OutfitStyleArray = ConvertDataType.ConvertJSONStringToArrayList(cursor.getString(9));
            if (cursor.getString(10) != null) OutfitData.OutfitSituationArray = ConvertDataType.ConvertJSONStringToArrayList(cursor.getString(10));
            if (cursor.getString(11) != null) OutfitData.ItemIdArray = ConvertDataType.ConvertJSONStringToArrayList(cursor.getString(11));
            if (cursor.getString(12) != null) OutfitData.ItemOwnerIdArray = ConvertDataType.ConvertJSONStringToArrayList(cursor.getString(12));
            if (cursor.getString(13) != null) OutfitData.ItemTypeArray = ConvertDataType.ConvertJSONStringToArrayList(cursor.getString(13));
            if (cursor.getString(14) != null) OutfitData.RunwayId = cursor.getString(14);
            if (cursor.getString(15) != null) OutfitData.RunwayOwnerId = cursor.getString(15);
            if (cursor.getString(16) != null) OutfitData.RunwayDateTime = cursor.getString(16);
        }

        return OutfitData;
    }

}
