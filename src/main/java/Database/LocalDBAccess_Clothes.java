/*
 * Keeps a user's closet in a local SQLite database through SQLiteOpenHelper, with two tables:
 * Closet, holding one row per item and its details, and ClosetDiff, holding an activity flag per
 * item. Item queries go through GetClothItems, which runs a bound query and turns each row into a
 * ClothItemData with ParseSQLResult, which reads columns by position. Writes and diff reads are
 * synchronized on this helper; the item read helpers are not. Every method catches SQLite
 * failures, logs them and returns a fallback: false, an empty list, null, or a placeholder string.
 */
package Database;

import Database.Data.ClothItemData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zalratix.BonRack.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import library.ConvertDataType;

import org.json.JSONArray;

public class LocalDBAccess_Clothes extends SQLiteOpenHelper{
    private static final String DB_FILE								= "ClothesDB";
	private static final String TABLE_NAME_Closet                   = "Closet";
	private static final String TABLE_NAME_ClosetDiff				= "ClosetDiff";
	/**
	 * Passed to SQLiteOpenHelper; onUpgrade runs only when this is raised above the version stored
	 * on the device.
	 */
	private static final int DB_VERSION = 1;
	
	public LocalDBAccess_Clothes(Context context)
	{
		super(context, DB_FILE, null, DB_VERSION );
	}
	
	//建立DB，第一次建立時呼叫
	@Override
	public void onCreate(SQLiteDatabase db){
		CreateClosetListDB(db);
        CreateClosetDiffDB(db);
	}
	
	//更新DB Version時，呼叫
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		Log.d("BonRack", "ClothesDBAccess::onUpgrade(), db = " + db + ", oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        //重新建立一個
        if(newVersion <= oldVersion){
        	// Both create methods use "if not exists", so this call keeps existing tables and
        	// their data and adds only missing ones; a version increase skips this branch and
        	// changes nothing.
        	CreateClosetListDB(db);
            CreateClosetDiffDB(db);
        }
	}

    /**
     * ParseSQLResult reads columns by position, so the order here must match its indexes 0 to 17.
     * A new column belongs at the end, with the parser extended to match.
     */
    private void CreateClosetListDB(SQLiteDatabase Nowdb){
        if (Nowdb != null){
            StringBuilder sql_Config = new StringBuilder();
            sql_Config.append("CREATE TABLE if not exists " + TABLE_NAME_Closet + "(");
            sql_Config.append("ItemId TEXT PRIMARY KEY");
            sql_Config.append(", UserId TEXT");
            sql_Config.append(", OwnerId TEXT");
            sql_Config.append(", ItemType TEXT");
            sql_Config.append(", CreateTime TEXT");
            sql_Config.append(", ModifyTime TEXT");
            sql_Config.append(", ItemPhoto TEXT");
            // The -1 default is what WriteClothItem relies on when it leaves ItemGender out for an
            // item whose gender is -1.
            sql_Config.append(", ItemGender TEXT DEFAULT -1");
            sql_Config.append(", ItemTitle TEXT");
            sql_Config.append(", ItemDescribe TEXT");
            sql_Config.append(", ItemBrand TEXT");
            sql_Config.append(", ItemMaterials TEXT");
            sql_Config.append(", ItemLocation TEXT");
            sql_Config.append(", ItemPrice TEXT");
            sql_Config.append(", ItemStore TEXT");
            sql_Config.append(", ItemColor TEXT");
            sql_Config.append(", ItemStyle TEXT");
            sql_Config.append(", ItemSize TEXT");
            sql_Config.append(");");

            Nowdb.execSQL(sql_Config.toString());
        }
    }

    private void CreateClosetDiffDB(SQLiteDatabase Nowdb){
        if (Nowdb != null){
            StringBuilder sql_Config = new StringBuilder();
            sql_Config.append("CREATE TABLE if not exists " + TABLE_NAME_ClosetDiff + "(");
            // ItemId alone is the primary key, so the table holds at most one row per ItemId
            // whatever the UserId; a second WriteClothDiff for the same item fails.
            sql_Config.append("ItemId TEXT PRIMARY KEY");
            sql_Config.append(", UserId TEXT");
            sql_Config.append(", DiffActivity INTEGER");
            sql_Config.append(");");

            Nowdb.execSQL(sql_Config.toString());
        }
    }

    public synchronized ArrayList<HashMap<String, String>> GetClothDiffData(String UserId, int DiffActive){
        ArrayList<HashMap<String, String>> ClothDiffArray = new ArrayList<HashMap<String, String>>();

        // DiffActive is an int and is concatenated straight into the SQL; only UserId is bound as
        // a parameter.
        String SQLStr = "SELECT * FROM " + TABLE_NAME_ClosetDiff + " WHERE UserId = ?" + " AND DiffActivity = " + DiffActive;
        try{
            Cursor cursor = this.getReadableDatabase().rawQuery(SQLStr, new String[]{String.valueOf(UserId)});
            if (cursor.getCount() > 0){
                for(int i=0; i<cursor.getCount(); i++){
                    cursor.moveToPosition(i);
                    HashMap<String, String> DiffItem = new HashMap<String, String>();
                    // Columns are read by position (0 = ItemId, 1 = UserId); DiffActivity is not
                    // copied, since every row already matches DiffActive.
                    DiffItem.put("ItemId", cursor.getString(0));
                    DiffItem.put("UserId", cursor.getString(1));

                    ClothDiffArray.add(DiffItem);
                }
            }
            cursor.close();
        }
        catch (SQLiteException e){
            e.printStackTrace();

            Log.e("BonRack", "ClothesDBAccess::GetClothDiffData(), SQLiteException: " + e.getMessage());
        }

        return ClothDiffArray;
    }

    /**
     * Returns null when no row matches; because ItemId is the primary key, at most one row can
     * match, and the loop keeps the last map built.
     */
    public synchronized HashMap<String, String> GetClothItemDiff(String ItemId, String UserId){
        HashMap<String, String> ClothDiffData = null;

        String SQLStr = "SELECT * FROM " + TABLE_NAME_ClosetDiff + " WHERE ItemId = ?" + " AND UserId = ?";
        Log.d("BonRack", "ClothesDBAccess::GetClothDiffData(), ClothDiff SQLStr: " + SQLStr);
        try{
            Cursor cursor = this.getReadableDatabase().rawQuery(SQLStr, new String[]{String.valueOf(ItemId), String.valueOf(UserId)});
            if (cursor.getCount() > 0){
                for(int i=0; i<cursor.getCount(); i++){
                    cursor.moveToPosition(i);
                    ClothDiffData = new HashMap<String, String>();
                    ClothDiffData.put("ItemId", cursor.getString(0));
                    ClothDiffData.put("UserId", cursor.getString(1));
                    // DiffActivity is stored as INTEGER but returned as a string, for example 2
                    // becomes "2", so every map value is a string.
                    ClothDiffData.put("DiffActivity", "" + cursor.getInt(2));
                }
            }
            cursor.close();
        }
        catch (SQLiteException e){
            e.printStackTrace();

            Log.e("BonRack", "ClothesDBAccess::GetClothDiffData(), SQLiteException: " + e.getMessage());
        }

        return ClothDiffData;
    }

    public synchronized boolean WriteClothDiff(String ItemId, String UserId, int DiffActive){
        Log.d("BonRack", "ClothesDBAccess::WriteClothDiff()");

        boolean IsWrite = false;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.clear();
            values.put("ItemId", ItemId);
            values.put("UserId", UserId);
            values.put("DiffActivity", DiffActive);
            // insertOrThrow raises SQLiteConstraintException, a subclass of SQLiteException, when
            // a row for ItemId already exists, so a duplicate returns false here rather than
            // overwriting.
            db.insertOrThrow(TABLE_NAME_ClosetDiff, null, values);

            IsWrite = true;

            Log.d("BonRack", "ClothesDBAccess::WriteClothDiff()");
        }
        catch (SQLiteException e){
            e.printStackTrace();

            Log.e("BonRack", "ClothesDBAccess::WriteClothDiff(), exception: " + e.getMessage());
        }

        return IsWrite;
    }

    public synchronized boolean ModifyClothDiff(String ItemId, String UserId, int DiffActive){
        Log.d("BonRack", "ClothesDBAccess::ModifyClothDiff()");

        boolean IsModify = false;
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.clear();
            values.put("ItemId", ItemId);
            values.put("UserId", UserId);
            values.put("DiffActivity", DiffActive);
            String Sql = " ItemId = ? AND UserId = ?";
            // The count of updated rows is ignored, so the method returns true even when no row
            // matched; a caller that needs the row to exist must check first, for example with
            // GetClothItemDiff.
            db.update(TABLE_NAME_ClosetDiff, values, Sql, new String[]{String.valueOf(ItemId), String.valueOf(UserId)});

            IsModify = true;
        }
        catch (SQLiteException e){
            e.printStackTrace();

            Log.e("BonRack", "ClothesDBAccess::ModifyClothItem(), exception: " + e.getMessage());
        }

        return IsModify;
    }

    public synchronized boolean DeleteClothDiff(String ItemId, String UserId){
        boolean IsDelete = false;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            String Sql = "ItemId = ? AND UserId = ?";
            // Returns true only when at least one row was removed; deleting a missing item gives
            // false without any exception.
            if (db.delete(TABLE_NAME_ClosetDiff, Sql, new String[]{String.valueOf(ItemId), String.valueOf(UserId)}) > 0){
                IsDelete = true;
            }
            else{
                IsDelete = false;
            }
        }
        catch (SQLiteException e){
            e.printStackTrace();

            Log.e("BonRack", "ClothesDBAccess::DeleteClothItem(), exception: " + e.getMessage());
        }

        return IsDelete;
    }


    //add
    public synchronized boolean WriteClothItem(ClothItemData ClothData){
		boolean IsWrite = false;

		try{
			SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.clear();
            values.put("ItemId", ClothData.mItemId);
            values.put("UserId", ClothData.mUserId);
            values.put("OwnerId", ClothData.mOwnerUID);
            values.put("ItemType", ClothData.mType);
            values.put("CreateTime", ClothData.mCreateTime);
            values.put("ModifyTime", ClothData.mModifyTime);
            // Photo, style and color lists are stored as JSON array text; ParseSQLResult turns
            // them back into lists with ConvertDataType.ConvertJSONStringToArrayList.
            values.put("ItemPhoto", (new JSONArray(ClothData.mPhoto)).toString());
            values.put("ItemStyle", (new JSONArray(ClothData.mStyle)).toString());
            values.put("ItemColor", (new JSONArray(ClothData.mColor)).toString());
            // Leaving out a gender of -1 lets the column default fill it; ModifyClothItem, by
            // contrast, always writes the gender.
            if(ClothData.mGender != -1){ //as default
                values.put("ItemGender", ClothData.mGender);
            }
            values.put("ItemTitle", ClothData.mName);
            values.put("ItemDescribe", ClothData.mComments);
            values.put("ItemBrand", ClothData.mBrand);
            values.put("ItemMaterials", ClothData.mMaterials);
            values.put("ItemLocation", ClothData.mLocation);
            values.put("ItemPrice", ClothData.mPrice);
            values.put("ItemStore", ClothData.mStore);
            values.put("ItemSize", ClothData.mSize);

            // Fails and returns false if ItemId is already in Closet, since ItemId is the primary
            // key; ModifyClothItem is the way to change an existing item.
            db.insertOrThrow(TABLE_NAME_Closet, null, values);
            IsWrite = true;
		}
		catch (SQLiteException e){
            e.printStackTrace();

			Log.e("BonRack", "ClothesDBAccess::WriteClothItem(), exception: " + e.getMessage());
        }
		
		return IsWrite;
	}

    public synchronized boolean ModifyClothItem(ClothItemData ClothData){
        boolean IsModify = false;

        try{
            // Every column is rewritten, ItemId and UserId included, so any field left unset in
            // ClothData overwrites the stored value.
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.clear();
            values.put("ItemId", ClothData.mItemId);
            values.put("UserId", ClothData.mUserId);
            values.put("OwnerId", ClothData.mOwnerUID);
            values.put("ItemType", ClothData.mType);
            values.put("CreateTime", ClothData.mCreateTime);
            values.put("ModifyTime", ClothData.mModifyTime);
            values.put("ItemPhoto", (new JSONArray(ClothData.mPhoto)).toString());
            values.put("ItemStyle", (new JSONArray(ClothData.mStyle)).toString());
            values.put("ItemColor", (new JSONArray(ClothData.mColor)).toString());
            values.put("ItemGender", ClothData.mGender);
            values.put("ItemTitle", ClothData.mName);
            values.put("ItemDescribe", ClothData.mComments);
            values.put("ItemBrand", ClothData.mBrand);
            values.put("ItemMaterials", ClothData.mMaterials);
            values.put("ItemLocation", ClothData.mLocation);
            values.put("ItemPrice", ClothData.mPrice);
            values.put("ItemStore", ClothData.mStore);
            values.put("ItemSize", ClothData.mSize);

            String Sql = " ItemId = ? AND UserId = ?";
            // As with ModifyClothDiff, the updated-row count is not checked, so true means only
            // that no SQLiteException was thrown.
            db.update(TABLE_NAME_Closet, values, Sql, new String[]{String.valueOf(ClothData.mItemId), String.valueOf(ClothData.mUserId)});
            IsModify = true;
        }
        catch (SQLiteException e){
            e.printStackTrace();

            Log.e("BonRack", "ClothesDBAccess::ModifyClothItem(), exception: " + e.getMessage());
        }

        return IsModify;
    }

	public synchronized boolean DeleteClothItem(String ItemId, String UserId){
		boolean IsDelete = false;
		
		try{
			SQLiteDatabase db = this.getWritableDatabase();
            String Sql = "ItemId = ? AND UserId = ?";
			if(db.delete(TABLE_NAME_Closet, Sql, new String[]{String.valueOf(ItemId), String.valueOf(UserId)}) > 0){
                IsDelete = true;
            }
            else{
                IsDelete = false;
            }
		}
		catch (SQLiteException e){
            e.printStackTrace();

			Log.e("BonRack", "ClothesDBAccess::DeleteClothItem(), exception: " + e.getMessage());
        }
		
		return IsDelete;
	}

	public boolean CheckItemExist(String ItemId, String UserId){
		// Starts true and becomes false only on an empty result; since GetClothItems returns an
		// empty list on a query error, an error also gives false.
		boolean IsExist = true;

        String SQLStr = "SELECT * FROM Closet WHERE ItemId = ?" + " AND UserId = ?";
        ArrayList<ClothItemData> ItemArray = GetClothItems(SQLStr, new String[]{String.valueOf(ItemId), String.valueOf(UserId)});
        if(ItemArray == null || ItemArray.size() <= 0){
            IsExist = false;
        }

		return IsExist;
	}

    public boolean CheckItemIsAddToCloset(String UserId, String PhotoId){
        boolean IsAdded = false;

        String SQLStr = "SELECT * FROM Closet WHERE UserId = ?" + " AND ItemPhoto LIKE ?";
        // The LIKE pattern matches PhotoId anywhere inside the stored JSON photo text, so any
        // substring match counts; for example PhotoId "12" also matches an item whose photo list
        // holds "123", and any % or _ in PhotoId acts as a wildcard.
        ArrayList<ClothItemData> ItemArray = GetClothItems(SQLStr, new String[]{String.valueOf(UserId), "%" + PhotoId + "%"});
        if(ItemArray != null && ItemArray.size() > 0){
        	IsAdded = true;
        }

        return IsAdded;
    }

	//0 = create time,  1 = modify time
	public String GetAvailableClothesLatestDateTime(String UserId, int TimeType){
		// Fallback returned when the user has no items, when the query fails, or when TimeType is
		// neither 0 nor 1.
		String LatestTime = "20120101120000";
		
		String SQLStr = "SELECT * FROM Closet WHERE UserId = ?";
		
		if(TimeType == 0){
			// The time columns are TEXT, so DESC sorts by characters; the first row is the latest
			// only while all times share one fixed-width form, such as the 14-digit form of the
			// fallback.
			SQLStr += " ORDER BY CreateTime DESC";
		}
		else if(TimeType == 1){
			SQLStr += " ORDER BY ModifyTime DESC";
		}

		try{
            Cursor cursor = this.getReadableDatabase().rawQuery(SQLStr, new String[]{String.valueOf(UserId)});
            
            if(cursor.getCount()>0){
                for(int i=0;i<cursor.getCount();i++){
                    cursor.moveToPosition(i);
                    // Only the first row, the latest after sorting, is used; the loop breaks right
                    // after reading it.
                    if(i == 0){
                    	if(TimeType == 0){
                    		LatestTime = ParseSQLResult(cursor).mCreateTime;
                    	}
                    	else if(TimeType == 1){
                    		LatestTime = ParseSQLResult(cursor).mModifyTime;
                    	}
                    	
                    	break;
                    }
                }
            }
            cursor.close();
        }
        catch(Exception e){
            e.printStackTrace();
            
            Log.e("BonRack", "LocalDBAccess_Clothes::GetAvailableClothesLatestDateTime(), Exception: " + e.getMessage());
        }
		
		return LatestTime;
	}


    public String GetUserAvailableClothesCount(String UserId){
        String SQLStr = "SELECT Count(*) FROM Closet WHERE UserId = ?";

        // "..." is returned as is when the query fails, so callers get a display string, never a
        // number.
        String Count = "...";
        try{
            Cursor cursor = this.getReadableDatabase().rawQuery(SQLStr, new String[]{String.valueOf(UserId)});
            cursor.moveToFirst();

            // Count(*) always gives exactly one row, so moveToFirst succeeds even when the user
            // has no items, and the result is "0".
            Count = "" + cursor.getInt(0);
            cursor.close();
        }
        catch(SQLiteException e){
            e.printStackTrace();

            Log.e("BonRack", "LocalDBAccess_Clothes::GetUserAvailableClothesCount(), SQLiteException: " + e.getMessage());
        }

        return Count;
    }

    public String GetUserAvailableClothesCountByType(String UserId, String Type){
        String SQLStr = "SELECT Count(*) FROM Closet WHERE UserId = ?" + " AND ItemType = ?";

        String Count = "...";
        try{
            Cursor cursor = this.getReadableDatabase().rawQuery(SQLStr, new String[]{String.valueOf(UserId), String.valueOf(Type)});
            cursor.moveToFirst();

            Count = "" + cursor.getInt(0);
            cursor.close();
        }
        catch(SQLiteException e){
            e.printStackTrace();

            Log.e("BonRack", "LocalDBAccess_Clothes::GetUserAvailableClothesCountByType(), SQLiteException: " + e.getMessage());
        }

        return Count;
    }

    public ArrayList<ClothItemData> GetAvailableClothItemsFromType(String UserId, String ItemType){
        String SQLStr = "SELECT * FROM Closet WHERE UserId = ?" + " AND ItemType = ?";

        return GetClothItems(SQLStr, new String[]{String.valueOf(UserId), String.valueOf(ItemType)});
    }

    
    public ClothItemData GetClothItemData(String ItemId, String UserId){
        ClothItemData ItemData = null;
        String SQLStr = "SELECT * FROM Closet WHERE UserId = ?" + " AND ItemId = ?";
        ArrayList<ClothItemData> DataArray = GetClothItems(SQLStr, new String[]{String.valueOf(UserId), String.valueOf(ItemId)});
        // Returns the first matching item or null; at most one can match, because ItemId is the
        // Closet primary key.
        if(DataArray.size() > 0){
        	ItemData = DataArray.get(0);
        }
        
        return ItemData;
    }
	
	/**
	 * Runs a bound query and converts every row through ParseSQLResult; the query must select all
	 * Closet columns in table order, as SELECT * does, because parsing is by position.
	 */
	private ArrayList<ClothItemData> GetClothItems(String SQLStr, String[] SelectionArgs){
		ArrayList<ClothItemData> DataArray = new ArrayList<ClothItemData>();

        try{
            Cursor cursor = this.getReadableDatabase().rawQuery(SQLStr, SelectionArgs);
            
            if(cursor.getCount()>0){
                for(int i=0;i<cursor.getCount();i++){
                    cursor.moveToPosition(i);
                    ClothItemData ItemData = ParseSQLResult(cursor);
                    DataArray.add(ItemData);
                }
            }
            // The cursor is closed only on the success path; on an SQLiteException the list built
            // so far, or an empty one, is returned.
            cursor.close();
        }
        catch(SQLiteException e)
        {
            e.printStackTrace();
            
            Log.e("BonRack", "ClothesDBAccess::GetClothItems(), SQLiteException: " + e.getMessage());
        }	
		
		return DataArray;
	}
	
	/**
	 * Reads the row at the cursor's current position; the caller must move the cursor first. A
	 * NULL column leaves the matching ClothItemData field at its default.
	 */
	private ClothItemData ParseSQLResult(Cursor cursor){
		ClothItemData ItemData = null;
		
		if(cursor.getCount() > 0){
			ItemData = new ClothItemData();

            if(cursor.getString(0)!=null){
				ItemData.mItemId = cursor.getString(0);
            }

            if(cursor.getString(1)!=null){
				ItemData.mUserId = cursor.getString(1);
            }

            if(cursor.getString(2)!=null){
                ItemData.mOwnerUID = cursor.getString(2);
            }

            if(cursor.getString(3)!=null){
				ItemData.mType = cursor.getString(3);
            }

            if(cursor.getString(4)!=null){
                ItemData.mCreateTime = cursor.getString(4);
            }

            if(cursor.getString(5)!=null){
                ItemData.mModifyTime = cursor.getString(5);
            }

            if(cursor.getString(6)!=null){
				ItemData.mPhoto = ConvertDataType.ConvertJSONStringToArrayList(cursor.getString(6));
            }

            // Gender is read with getInt, unlike the TEXT reads around it; the column stores -1 by
            // default when WriteClothItem leaves it out.
            ItemData.mGender = cursor.getInt(7);

            if(cursor.getString(8)!=null){
				ItemData.mName = cursor.getString(8);
            }

            if(cursor.getString(9)!=null){
				ItemData.mComments = cursor.getString(9);
            }

            if(cursor.getString(10)!=null){
				ItemData.mBrand = cursor.getString(10);
            }

            if(cursor.getString(11)!=null){
				ItemData.mMaterials = cursor.getString(11);
            }

            if(cursor.getString(12)!=null){
				ItemData.mLocation = cursor.getString(12);
            }

            if(cursor.getString(13)!=null){
				ItemData.mPrice = cursor.getString(13);
            }

            if(cursor.getString(14)!=null){
				ItemData.mStore = cursor.getString(14);
            }

            if(cursor.getString(15)!=null){
                // Index 15 is ItemColor and 16 is ItemStyle, following the CREATE TABLE order
                // rather than the order in which WriteClothItem puts the values.
                ItemData.mColor = ConvertDataType.ConvertJSONStringToArrayList(cursor.getString(15));
            }

            if(cursor.getString(16)!=null){
                ItemData.mStyle = ConvertDataType.ConvertJSONStringToArrayList(cursor.getString(16));
            }

            if(cursor.getString(17)!=null){
                ItemData.mSize = cursor.getString(17);
            }
		}
		
		return ItemData;
	}

	/**
	 * The list order defines the type index shared with getTypesIcon and getTypesForUI: 0 =
	 * "tops", 1 = "pants", 2 = "dress".
	 */
	public static List<String> getTypes(){
        List<String> TypesArray = new ArrayList<String>();
        TypesArray.add("tops");
        TypesArray.add("pants");
        TypesArray.add("dress");

        return TypesArray;
    }
    
    public static Drawable getTypesIcon(Context context, int index){
    	Drawable nowIcon = null;
    	
    	// Any index outside 0 to 2 matches no case and returns null.
    	switch(index){
	    	case 0:
	    		nowIcon = context.getResources().getDrawable(R.drawable.clothtype_topshirt);
	    		break;
	    	case 1:
	    		nowIcon = context.getResources().getDrawable(R.drawable.clothtype_pant);
	    		break;
	    	case 2:
	    		nowIcon = context.getResources().getDrawable(R.drawable.clothtype_dress);
	    		break;
    	}
    	
    	return nowIcon;
    }
    
    /**
     * Display names in the same index order as getTypes, so position i here labels the type string
     * at position i there.
     */
    public static List<String> getTypesForUI(Context context){
        List<String> TypesStrArray = new ArrayList<String>();
        TypesStrArray.add(context.getString(R.string.tops_UIname));
        TypesStrArray.add(context.getString(R.string.pants_UIname));
        TypesStrArray.add(context.getString(R.string.dress_UIname));

        return TypesStrArray;
    }
}
