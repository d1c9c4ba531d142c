/*
 * Stores clothing items in a local SQLite database and converts rows to and from ClothItemData
 * objects. The Closet table holds one row per item, and the NewItem table holds separate "new"
 * marks that point back at items by uid. Each public database method opens the database, runs one
 * query or change, closes it again, and logs any SQLiteException instead of throwing it. The
 * static helpers keep the clothing types in one fixed order: tops, pants, dress. Indexes from
 * convertTypeToint feed the icon and outline lookups, and the NewItem type column stores the same
 * index.
 */
package Database;

import Database.Data.ClothItemData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zalratix.BonRack.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBAccess extends SQLiteOpenHelper {
	
	private Context MainContext;
	/**
	 * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on database files
	 * created with the older number.
	 */
	private static final int DB_VERSION = 1;
	public static final String TABLE_NAME_Closet = "Closet";
	public static final String TABLE_NAME_NewItem = "NewItem";
	private String mDatabasePath = null;
	
	public DBAccess(Context context, String DatabasePath) {
		super(context, DatabasePath, null, DB_VERSION);
		MainContext=context;
		mDatabasePath = DatabasePath;
	}
	
	/**
	 * Runs only when the database file has no schema yet; both tables are created here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		CreateDB(db);
	}

	
	/**
	 * CreateDB runs only when newVersion is not above oldVersion. Its statements use "if not
	 * exists", so tables already present keep their columns and rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("BonRack", "DBAccess::onUpgrade(), db = "+db+", oldVersion="+oldVersion+", newVersion="+newVersion);
		if(newVersion <= oldVersion) {			
			CreateDB(db);
		}
	}
	
	/**
	 * A null database is ignored. Column order here fixes the cursor indexes read in getItemInfo
	 * and queryNewItems, so a new column must be appended at the end and read at the next index
	 * there.
	 */
	private void CreateDB(SQLiteDatabase Nowdb)
	{
		Log.i("BonRack", "DBAccess::CreateDB(), Nowdb = "+Nowdb);
		if(Nowdb != null) {
		    StringBuilder sql_Config = new StringBuilder();
		    sql_Config.append("CREATE TABLE if not exists " + TABLE_NAME_Closet + "(");
		    sql_Config.append("ID INTEGER PRIMARY KEY AUTOINCREMENT");
		    sql_Config.append(", name TEXT");			// item name
		    sql_Config.append(", uid TEXT");			// item unique ID
		    sql_Config.append(", owneruid TEXT");		// owner unique ID
		    sql_Config.append(", groupid TEXT");		// group ID
		    sql_Config.append(", type TEXT");			// item type
		    sql_Config.append(", subtype TEXT");		// item sub type
		    sql_Config.append(", datetime TEXT");		// last modifiy date time
		    sql_Config.append(", sharepublic INTEGER DEFAULT 1");	//share to public, 1 is share / 0 is not share
		    sql_Config.append(", sharefriends INTEGER DEFAULT 1");	//share to friends, 1 is share / 0 is not share
		    sql_Config.append(", own INTEGER DEFAULT 0");				//state, 1 is own / 0 is not own
		    sql_Config.append(", swap INTEGER DEFAULT 0");			//state, 1 is swap / 0 is not swap 
		    sql_Config.append(", sale INTEGER DEFAULT 0");			//state, 1 is sale / 0 is not sale
		    sql_Config.append(", brand TEXT");			// brand for item
		    sql_Config.append(", size TEXT");			// size for item
		    sql_Config.append(", price TEXT");			// price for item
		    sql_Config.append(", color TEXT");			// color is array of JSON, item can have multi color.
		    sql_Config.append(", style TEXT");			// style is array of JSON, item can have multi style.
		    sql_Config.append(", elements TEXT");		// elements for item
		    sql_Config.append(", location TEXT");		//location for item
		    sql_Config.append(", store TEXT");		// store for item
		    sql_Config.append(", comments TEXT");		// comments for item
		    sql_Config.append(", deleted INTEGER DEFAULT 0");	//0 is not delete / 1 is delete
		    sql_Config.append(", new INTEGER DEFAULT 1");		//0 is not new / 1 is new 
		    sql_Config.append(", modified INTEGER DEFAULT 0");	//0 is not modified / 1 is modified 
		    sql_Config.append(", gender INTEGER DEFAULT 0"); // gender of the item
		    sql_Config.append(", flag INTEGER DEFAULT 0");		// flag for manage
		    sql_Config.append(", materials TEXT");		// materials
		    sql_Config.append(");");
		    Nowdb.execSQL(sql_Config.toString());
		    
		    
		    // The uid column is not unique, so the same item can be marked new more than once.
		    StringBuilder sql_newitem = new StringBuilder();
		    sql_newitem.append("CREATE TABLE if not exists " + TABLE_NAME_NewItem + "(");
		    sql_newitem.append("ID INTEGER PRIMARY KEY AUTOINCREMENT");
		    sql_newitem.append(", uid TEXT");			// item unique ID
		    sql_newitem.append(", type  INTEGER DEFAULT 0"); //new item type, refer getTypes()
		    sql_newitem.append(", datetime TEXT");		//create date time
		    sql_newitem.append(");");
		    Nowdb.execSQL(sql_newitem.toString()); 
		}
	}
	
	/**
	 * Returns items of the type that are not deleted, whatever their new or modified state, newest
	 * first.
	 */
	public synchronized ArrayList<ClothItemData> queryAvailableClothItemsFromType(String type) {
		return queryClothItemsFromType(type,false,false,false);
	}
	
	public synchronized ArrayList<ClothItemData> queryDeletedClothItemsFromType(String type) {
		return queryClothItemsFromType(type,true,false,false);
	}
	
	public synchronized ArrayList<ClothItemData> queryNewClothItemsFromType(String type) {
		return queryClothItemsFromType(type,false,true,false);
	}
	
	public synchronized ArrayList<ClothItemData> queryModifiedClothItemsFromType(String type) {
		return queryClothItemsFromType(type,false,false,true);
	}
	
	/**
	 * Returns the items of one type as full ClothItemData objects, sorted newest first by datetime
	 * text. The list is empty when nothing matches or the query fails.
	 */
	public synchronized ArrayList<ClothItemData> queryClothItemsFromType(String type, boolean showDeleted,boolean showNew,boolean showModified) {
		// Read all items of the type
        ArrayList<ClothItemData> resultarray = new ArrayList<ClothItemData>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String quertString;
            // showModified wins over the other flags and ignores deleted. Otherwise, if either of
            // the other flags is set, both deleted and new must match; for example (true, false,
            // false) gives "deleted=1 AND new=0". With no flag set, only deleted=0 is tested.
            if(showModified){
            	quertString = "SELECT * FROM "  + TABLE_NAME_Closet +" where modified="+"1"+" AND type=?";
            }else if(showDeleted||showNew){
            	quertString = "SELECT * FROM "  + TABLE_NAME_Closet +" where deleted="+((showDeleted==true)?1:0)+" AND new="+((showNew==true)?1:0)+" AND type=?";
            }else{
            	quertString = "SELECT * FROM "  + TABLE_NAME_Closet +" where deleted="+((showDeleted==true)?1:0)+" AND type=?";
            }
            // The type goes in as a bound argument, while the flag numbers are built into the SQL
            // text.
            Cursor cursor = db.rawQuery(quertString, new String[] {String.valueOf(type)});
            // Each row is read at an explicit position, so getItemInfo always sees the row it
            // should convert.
            if(cursor.getCount() > 0) {
            	int iCount = cursor.getCount();
            	for(int i=0;i<iCount;i++) {
            		cursor.moveToPosition(i);            		
            		ClothItemData newItem = getItemInfo(cursor);
            		resultarray.add(newItem);
            	}
            }
            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("BonRack", "DBAccess::queryClothItemsFromType(), exception: "+e.getMessage());
        }
        // sort the date
        // Create comparator object
        Comparator<ClothItemData> comparator = new ClothDateTimeComparator();
        // The sort runs even after a failed query; it then just sorts an empty list.
        Collections.sort(resultarray, comparator);
        
        return resultarray;
	}
	
	/**
	 * An empty type means no type filter in the two-argument overload.
	 */
	public ClothItemData readClothItemFromUID(String UID)
	{
		return readClothItemFromUID(UID,"");
	}
	
	/**
	 * Returns the first row whose uid matches, filtered also by type when type is non-empty, or
	 * null when there is no match or the query fails.
	 */
	public synchronized ClothItemData readClothItemFromUID(String UID, String type)
	{
		ClothItemData nowItem = null;
		try	{
			SQLiteDatabase db = this.getReadableDatabase();
			
			Cursor cursor;
			if(type.length()>0) {
				String SQL = "SELECT * FROM "  + TABLE_NAME_Closet + " where uid = ? AND type= ?";
				cursor = db.rawQuery(SQL, new String[] {String.valueOf(UID), type});
			} else {
				String SQL = "SELECT * FROM "  + TABLE_NAME_Closet + " where uid = ?";
				cursor = db.rawQuery(SQL, new String[] {String.valueOf(UID)});
			}
			if(cursor.getCount() > 0) {
				cursor.moveToPosition(0);
				nowItem= getItemInfo(cursor);				
			}
			
			cursor.close();
			db.close();
		} catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("BonRack", "DBAccess::readClothItemFromUID(), exception: "+e.getMessage());
        }
		return nowItem;
	}
	
	/**
	 * Writes all item fields at once: an update rewrites the row whose id equals mNowItem.ID, and
	 * an insert lets SQLite assign a new ID. The result is true whether or not the write
	 * succeeded; failures show only in the log.
	 */
	public synchronized boolean writeClothItem(ClothItemData mNowItem, String type, boolean update) {
		try {		
			SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.clear();
            values.put("name", mNowItem.mName);
            values.put("uid", mNowItem.mItemId);
            values.put("owneruid", mNowItem.mOwnerUID);
            values.put("groupid", mNowItem.mGroupID);
            values.put("type", mNowItem.mType);
            values.put("subtype", mNowItem.mSubtype);
            values.put("datetime", mNowItem.mCreateTime);
            values.put("sharepublic", mNowItem.mSharePublic?1:0);
            values.put("sharefriends", mNowItem.mShareFriends?1:0);
            values.put("own", mNowItem.mOwn?1:0);
            values.put("swap", mNowItem.mSwap?1:0);
            values.put("sale", mNowItem.mSale?1:0);
            values.put("brand", mNowItem.mBrand);
            values.put("size", mNowItem.mSize);
            values.put("price", mNowItem.mPrice);
            // The color and style lists are stored as JSON text under their own tags, and
            // getItemInfo reads them back with the same tags.
            values.put("color", ConvertArrayListToJSONstring(mNowItem.mColor, "ColorArrays"));
			values.put("style", ConvertArrayListToJSONstring(mNowItem.mStyle, "StyleArrays"));
            values.put("elements", mNowItem.mElements);
            values.put("location", mNowItem.mLocation);
            values.put("store", mNowItem.mStore);
            values.put("comments", mNowItem.mComments);
            values.put("deleted", mNowItem.mDeleted?1:0);
            values.put("new", mNowItem.mNew?1:0);
            values.put("modified", mNowItem.mModified?1:0);
            values.put("gender", mNowItem.mGender);
            values.put("flag", mNowItem.mFlag);
            values.put("materials", mNowItem.mMaterials);
            if(update) {
            	// SQLite column names ignore case, so "id" matches the ID primary key. An ID with
            	// no row updates nothing and adds nothing.
            	db.update(TABLE_NAME_Closet, values, "id = "+mNowItem.ID, null);
            } else {
            	db.insertOrThrow(TABLE_NAME_Closet, null, values);
            }
            db.close();
            
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("BonRack", "DBAccess::writeClothItem(), exception: "+e.getMessage());
        }
 
		return true;
	}
	
	/**
	 * Removes one Closet row by its ID. Returns false when no row had that ID, and true after a
	 * logged exception because bRet starts true.
	 */
	public synchronized boolean deleteClothItem(String type, int ID) {
		boolean bRet = true;
		try {		
			SQLiteDatabase db = this.getWritableDatabase();
			if(db.delete(DBAccess.TABLE_NAME_Closet,"id="+ID,null)>0)
	        {
	           	bRet = true;
	        }
	        else
	        {
	        	bRet = false;
	        }
	        db.close();
	    } catch (SQLiteException e) {
	            e.printStackTrace();
	            Log.e("BonRack", "DBAccess::deleteClothItem(), exception: "+e.getMessage());
	    }
	    return bRet;
	}
	
	/**
	 * Returns the ID of the first row with this uid, or -1 when none exists or the query fails;
	 * column 0 is ID by the table order.
	 */
	public synchronized int checkExistClothItem(String itemUID) {
		int ID=-1;
		try {		
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM "  + TABLE_NAME_Closet + " where uid = ?", new String[] {String.valueOf(itemUID)});
			if(cursor.getCount() > 0) {
				cursor.moveToPosition(0);
				ID = cursor.getInt(0); //it is ID
			}
			cursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("BonRack", "DBAccess::checkExistClothItem(), exception: "+e.getMessage());
        }
		
        return ID;
	}
	
	/**
	 * Marks or unmarks an item only through the NewItem table; the Closet row's new column is left
	 * unchanged. Unmarking deletes every NewItem row with the item's uid, which also clears
	 * duplicates from repeated marks.
	 */
	public synchronized boolean setAsNewItem(ClothItemData NewItem, boolean isNew) {
		//do not set the new flag in the cloth td
		//only add into the new database
		try {	
	        SQLiteDatabase db = this.getWritableDatabase();
	        if(isNew) {
		        ContentValues values = new ContentValues();
	            values.clear();
	            values.put("uid", NewItem.mItemId);
	            // Stores the type as its index from getTypes, so "pants" becomes 1; a type not in
	            // that list is stored as -1.
	            values.put("type", convertTypeToint(NewItem.mType));
	            values.put("datetime", NewItem.mCreateTime);
	            db.insertOrThrow(TABLE_NAME_NewItem, null, values);
	        } else {
	        	db.delete(TABLE_NAME_NewItem, "uid=?", new String[] {NewItem.mItemId});
	        }
	        db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("BonRack", "DBAccess::setAsNewItem(), exception: "+e.getMessage());
        }
		
        return true;
	}
	
	public synchronized int queryNewItemCount() {
		int iCount=0;
		try
		{
			SQLiteDatabase db = this.getReadableDatabase(); 
			// Counts NewItem rows, including repeated marks for the same uid; the long result is
			// cast to int.
			long Count=DatabaseUtils.queryNumEntries(db,TABLE_NAME_NewItem);
			iCount = (int)Count;
			db.close();
		}
		catch (SQLiteException e)
		{
 		    e.printStackTrace();	
 		    Log.e("BonRack", "DBAccess::queryNewItemCount(), exception: "+e.getMessage());
        }
		return iCount;

	}
	
	/**
	 * One row of the NewItem table: its own ID, the item uid, the type index from
	 * convertTypeToint, and the datetime copied from the item.
	 */
	public static class ClothNewItem {
		public int ID;
		public String mUID;
		public int mType;
		public String mDatetime;
	}
	
	/**
	 * Returns every NewItem row in the order SQLite returns them, with no sorting; this method
	 * catches every Exception, not only SQLiteException.
	 */
	public synchronized List<ClothNewItem> queryNewItems() { 
		List<ClothNewItem> resultarray = new ArrayList<ClothNewItem>();
		try {
			SQLiteDatabase db = this.getReadableDatabase(); 
			Cursor cursor = db.rawQuery("SELECT * FROM "  + TABLE_NAME_NewItem, null);
			if(cursor.getCount() > 0) {
				int iCount = cursor.getCount();
				for(int i=0;i<iCount;i++) {
					cursor.moveToPosition(i);					
					ClothNewItem newItem = new ClothNewItem();
					// Indexes 0 to 3 follow the NewItem column order: ID, uid, type, datetime.
					newItem.ID = cursor.getInt(0);
					newItem.mUID = cursor.getString(1);
					newItem.mType = cursor.getInt(2);
					newItem.mDatetime = cursor.getString(3);
					
					resultarray.add(newItem);
				}
			}
			cursor.close();
			db.close();
		} catch(Exception e) {
 		    e.printStackTrace();	
 		    Log.e("BonRack", "DBAccess::queryNewItems(), exception: "+e.getMessage());
		}
		return resultarray;
	}
	
	/**
	 * Removes one NewItem mark by its own row ID rather than by uid; false means no row had that
	 * ID.
	 */
	public synchronized boolean removeNewItemFromID(int ID) {
		boolean bRet = true;
		try {	
	        SQLiteDatabase db = this.getWritableDatabase();
	        if(db.delete(DBAccess.TABLE_NAME_NewItem,"id="+ID,null)>0)
	        {
	        	bRet = true;
	        } else {
	        	bRet = false;
	        }
	        db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("BonRack", "DBAccess::removeNewItemFromID(), exception: "+e.getMessage());
        }
		
        return bRet;
	}
	
	public synchronized boolean clearCloset() {
		boolean bRet = true;
		try {	
	        SQLiteDatabase db = this.getWritableDatabase();
	        // The where clause "1" matches every row, so all items are removed; the NewItem table
	        // is not touched. Returns false when the Closet table was already empty.
	        if(db.delete(DBAccess.TABLE_NAME_Closet,"1",null)>0)
	        {
	            bRet = true;
	        } else {
	            bRet = false;
	        }
	        db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("BonRack", "DBAccess::clearCloset(), exception: "+e.getMessage());
        }
		
        return bRet;
	}

	/**
	 * Converts the row at the cursor's current position, so the caller must move the cursor first.
	 * Returns null only for a cursor with no rows.
	 */
	public synchronized ClothItemData getItemInfo(Cursor cursor)
	{
		if(cursor.getCount() <=0 )
			return null;
		
		ClothItemData newItem = new ClothItemData();
		// Each index follows the Closet column order from CreateDB, from 0 for ID to 27 for
		// materials; flag columns count as true only when they hold exactly 1.
		newItem.ID = cursor.getInt(0);
		newItem.mName = cursor.getString(1);
		newItem.mItemId = cursor.getString(2);
		newItem.mOwnerUID = cursor.getString(3);
		newItem.mGroupID = cursor.getString(4);
		newItem.mType = cursor.getString(5);
		newItem.mSubtype = cursor.getString(6);
		newItem.mCreateTime = cursor.getString(7);
		newItem.mSharePublic = (cursor.getInt(8) == 1);
		newItem.mShareFriends = (cursor.getInt(9) == 1);
		newItem.mOwn = (cursor.getInt(10) == 1);
		newItem.mSwap = (cursor.getInt(11) == 1);
		newItem.mSale = (cursor.getInt(12) == 1);
		newItem.mBrand = cursor.getString(13);
		newItem.mSize = cursor.getString(14);
		newItem.mPrice = cursor.getString(15);
		newItem.mColor = ConvertJSONstringToArrayList(cursor.getString(16), "ColorArrays");
		newItem.mStyle = ConvertJSONstringToArrayList(cursor.getString(17), "StyleArrays");
		newItem.mElements = cursor.getString(18);
		newItem.mLocation = cursor.getString(19);
		newItem.mStore = cursor.getString(20);
		newItem.mComments = cursor.getString(21);
		newItem.mDeleted = (cursor.getInt(22) == 1);
		newItem.mNew = (cursor.getInt(23) == 1);
		newItem.mModified = (cursor.getInt(24) == 1);
		newItem.mGender = cursor.getInt(25);
		newItem.mFlag = cursor.getInt(26);
		newItem.mMaterials = cursor.getString(27);
		
		return newItem;
	}
	
	/**
	 * For example, the list ["red", "blue"] with tag "ColorArrays" becomes
	 * {"ColorArrays":["red","blue"]}. If building the JSON fails, a single space is returned
	 * instead.
	 */
	private String ConvertArrayListToJSONstring(ArrayList<String> arrayList, String jsonTag) {
		String retString=" ";
		JSONObject json = new JSONObject();
		try {
			json.put(jsonTag, new JSONArray(arrayList));
			retString=json.toString();
		} catch (JSONException e) {
            e.printStackTrace();
        }
		return retString;
	}
	
	/**
	 * Reverses ConvertArrayListToJSONstring: the text {"ColorArrays":["red","blue"]} with tag
	 * "ColorArrays" gives ["red", "blue"]. Text that is not valid JSON gives an empty list after
	 * the exception is printed.
	 */
	private ArrayList<String> ConvertJSONstringToArrayList(String jsonString, String jsonTag) {
		ArrayList<String> retArray = new ArrayList<String>();
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray jsonArray = json.optJSONArray(jsonTag);
			for(int i=0;i<jsonArray.length();i++) {
				retArray.add(jsonArray.getString(i));
			}
		} catch (JSONException e) {
            e.printStackTrace();
        }
		return retArray;
	}
	
	/**
	 * Builds a random UUID in upper case. Locale.US is used so the device's locale setting does
	 * not change the result.
	 */
	public static String getUUID() {
		  UUID newUUID=UUID.randomUUID();
		  String uuid=newUUID.toString().toUpperCase(Locale.US);
		  return uuid;
	}
	
	/**
	 * The order of this list sets the type indexes used across the class: tops 0, pants 1, dress
	 * 2. The icon, UI-name and outline lists must keep the same order.
	 */
	public static List<String> getTypes() {
		List<String> resultarray = new ArrayList<String>();
		resultarray.add("tops");
		resultarray.add("pants");
		resultarray.add("dress");
		
		return resultarray;
	}
	
	public static List<String> getTypesIconName() {
		
		List<String> resultarray = new ArrayList<String>();
		resultarray.add("topshirt");
		resultarray.add("pant");
		resultarray.add("dress");
		
		return resultarray;
	}
	
	/**
	 * Index 1 gives the pants icon and 2 the dress icon; any other index, including -1 from an
	 * unknown type, falls back to the tops icon.
	 */
	public static Drawable getTypesIcon(Context mainContext, int index)
	{
		Drawable nowIcon=null;
		switch (index) {
		case 1:
			nowIcon= mainContext.getResources().getDrawable( R.drawable.clothtype_pant ); 
			break;
		case 2:
			nowIcon= mainContext.getResources().getDrawable( R.drawable.clothtype_dress ); 
			break;

		default:
			nowIcon= mainContext.getResources().getDrawable( R.drawable.clothtype_topshirt ); 
			break;
		}
		
		return nowIcon;
	}
	
	/**
	 * Display names come from string resources in the same order as getTypes, so position i in
	 * both lists names the same type.
	 */
	public static List<String> getTypesForUI(Context mainContext) {
		
		List<String> resultarray = new ArrayList<String>();
		resultarray.add(mainContext.getString(R.string.tops_UIname));
		resultarray.add(mainContext.getString(R.string.pants_UIname));
		resultarray.add(mainContext.getString(R.string.dress_UIname));
		
		return resultarray;
	}
	
	public static List<String> getTypesOutLineName() {
		
		List<String> resultarray = new ArrayList<String>();
		resultarray.add("outline_t-shirt");
		resultarray.add("outline_pants");
		resultarray.add("outline_dress");
		
		return resultarray;
	}
	
	/**
	 * Uses the same index rules as getTypesIcon: 1 for pants, 2 for dress, anything else for the
	 * tops outline.
	 */
	public static Drawable getTypesOutLineDrawable(Context mainContext, int index)
	{
		Drawable nowOutline=null;
		switch (index) {
		case 1:
			nowOutline= mainContext.getResources().getDrawable( R.drawable.outline_pants ); 
			break;
		case 2:
			nowOutline= mainContext.getResources().getDrawable( R.drawable.outline_dress ); 
			break;

		default:
			nowOutline= mainContext.getResources().getDrawable( R.drawable.outline_t_shirt ); 
			break;
		}
		return nowOutline;
	}
		
	public boolean renameDBFileFromUID(String fromUID, String toUID) {
		
		return true;
	}
	
	/**
	 * Returns the position of nowType in getTypes using exact, case-sensitive matching; for
	 * example "dress" gives 2, and "Dress" or null gives -1.
	 */
	public static int convertTypeToint(String nowType) {
		int res = -1;
		List<String> types = getTypes();
		for(int i=0; i<types.size(); i++) {
			if(types.get(i).equals(nowType)) {
				res = i;
				break;
			}
		}
		return res;
	}
	
    // This is class for sorting the list 
    public class ClothDateTimeComparator implements Comparator<ClothItemData> {
     
        /**
         * Compares the datetime strings as text, with item2 first, so larger strings come first.
         * This matches newest first only when the stored text sorts in time order.
         */
        @Override
        public int compare(ClothItemData item1, ClothItemData item2) {           
            // Descending order
            return item2.mCreateTime.compareTo(item1.mCreateTime);
        }
    }
	
    /**
     * Copies every field into a new object, including ID, so the copy still refers to the same
     * database row. Color and style are copied element by element into the new item's lists, not
     * by assigning the source's list references.
     */
    public static ClothItemData cloneItem(ClothItemData sourceItem) {
    	ClothItemData newItem = new ClothItemData();
    	newItem.ID=sourceItem.ID;
		newItem.mName = sourceItem.mName;
		newItem.mItemId = sourceItem.mItemId;
		newItem.mOwnerUID = sourceItem.mOwnerUID;
		newItem.mGroupID = sourceItem.mGroupID;
		newItem.mType = sourceItem.mType;
		newItem.mSubtype = sourceItem.mSubtype;
		newItem.mCreateTime = sourceItem.mCreateTime;
		newItem.mSharePublic = sourceItem.mSharePublic;
		newItem.mShareFriends = sourceItem.mShareFriends;		
		newItem.mOwn = sourceItem.mOwn;
		newItem.mSwap = sourceItem.mSwap;
		newItem.mSale = sourceItem.mSale;
		newItem.mBrand = sourceItem.mBrand;
		newItem.mSize = sourceItem.mSize;
		newItem.mPrice = sourceItem.mPrice;
		// Clearing first removes any entries the new item already holds, so the copy ends with
		// exactly the source's colors.
		newItem.mColor.clear();
		newItem.mColor.addAll(sourceItem.mColor);
		newItem.mStyle.clear();
		newItem.mStyle.addAll(sourceItem.mStyle);
		newItem.mElements = sourceItem.mElements;
		newItem.mLocation = sourceItem.mLocation;
		newItem.mStore = sourceItem.mStore;
		newItem.mComments = sourceItem.mComments;		
		newItem.mDeleted = sourceItem.mDeleted;
		newItem.mNew = sourceItem.mNew;
		newItem.mModified = sourceItem.mModified;
		newItem.mGender = sourceItem.mGender;
		newItem.mFlag = sourceItem.mFlag;		
		newItem.mMaterials = sourceItem.mMaterials;
		return newItem;
	}
    
    /**
     * Overwrites every field of targetItem in place, including ID, so a later writeClothItem with
     * update set to true writes to the source's row. The target keeps its own list objects, which
     * are refilled from the source.
     */
    public static void updateItem(ClothItemData sourceItem, ClothItemData targetItem) {
    	targetItem.ID=sourceItem.ID;
		targetItem.mName = sourceItem.mName;
		targetItem.mItemId = sourceItem.mItemId;
		targetItem.mOwnerUID = sourceItem.mOwnerUID;
		targetItem.mGroupID = sourceItem.mGroupID;
		targetItem.mType = sourceItem.mType;
		targetItem.mSubtype = sourceItem.mSubtype;
		targetItem.mCreateTime = sourceItem.mCreateTime;
		targetItem.mSharePublic = sourceItem.mSharePublic;
		targetItem.mShareFriends = sourceItem.mShareFriends;		
		targetItem.mOwn = sourceItem.mOwn;
		targetItem.mSwap = sourceItem.mSwap;
		targetItem.mSale = sourceItem.mSale;
		targetItem.mBrand = sourceItem.mBrand;
		targetItem.mSize = sourceItem.mSize;
		targetItem.mPrice = sourceItem.mPrice;
		targetItem.mColor.clear();
		targetItem.mColor.addAll(sourceItem.mColor);
		targetItem.mStyle.clear();
		targetItem.mStyle.addAll(sourceItem.mStyle);
		targetItem.mElements = sourceItem.mElements;
		targetItem.mLocation = sourceItem.mLocation;
		targetItem.mStore = sourceItem.mStore;
		targetItem.mComments = sourceItem.mComments;		
		targetItem.mDeleted = sourceItem.mDeleted;
		targetItem.mNew = sourceItem.mNew;
		targetItem.mModified = sourceItem.mModified;
		targetItem.mGender = sourceItem.mGender;
		targetItem.mFlag = sourceItem.mFlag;		
		targetItem.mMaterials = sourceItem.mMaterials;
	}
    
}
