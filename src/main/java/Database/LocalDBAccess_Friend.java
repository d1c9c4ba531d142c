/*
 * Stores a user's friend relations in a local SQLite table and reads them back as FriendsData
 * objects. The helper creates the table when the database is first opened, and again in onUpgrade
 * when the new version is not greater than the old one. Each row's key joins the user id and
 * friend id with "&". Writes insert or update whole rows, while deletes and lookups match on the
 * UserId and FriendId columns. Every read goes through one query helper that maps each cursor row
 * by fixed column position, so those positions must follow the column order in the table
 * definition. Only the three write methods are synchronized.
 */
package Database;

import Database.Data.FriendsData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class LocalDBAccess_Friend extends SQLiteOpenHelper {
	 private static final String DB_FILE = "FriendDB";
	 private static final int DB_VERSION = 1;
	 private static final String TABLE_NAME_Friend = "Friend";
		 
	 public LocalDBAccess_Friend(Context context) {
		 super(context, DB_FILE, null, DB_VERSION); 
	 }

	 @Override
	 public void onCreate(SQLiteDatabase db) {
		 CreateFriendDB(db);
	 }

	 @Override
	 public void onUpgrade(SQLiteDatabase db,
			 int oldVersion, int newVersion) 
	 {
		 Log.d("BonRack", "LocalDBAccess_Friend::onUpgrade(), db = " + db + ", oldVersion=" + oldVersion + ", newVersion=" +newVersion);
		 // For a higher new version this method only logs, and even when it runs CreateFriendDB,
		 // "if not exists" leaves an existing table and its rows untouched.
		 if(newVersion <= oldVersion) 
		 {
			 CreateFriendDB(db);
		 }
	 }
	 
	 private void CreateFriendDB(SQLiteDatabase Nowdb) 
	 {
		 if(Nowdb != null) 
		 {
			 StringBuilder sql_Config = new StringBuilder(); 
			 // Column order here (FriendListId, UserId, FriendId, State, CreateTime) gives the
			 // indices 0 to 4 that ParseSQLResult reads.
			 sql_Config.append("CREATE TABLE if not exists " + TABLE_NAME_Friend + "("); 
			 sql_Config.append("FriendListId TEXT PRIMARY KEY"); 
			 sql_Config.append(", UserId TEXT"); 
			 sql_Config.append(", FriendId TEXT"); 
			 sql_Config.append(", State int"); 
			 sql_Config.append(", CreateTime String"); 
			 sql_Config.append(");"); 
			 Nowdb.execSQL(sql_Config.toString());
		 }
	 }
	 
	    public synchronized boolean WriteFriedData(FriendsData FriendData) 
		{
			boolean IsWrite = false;
			try
			{
			  	SQLiteDatabase	db        = this.getWritableDatabase();
			  	ContentValues  	 values   = new ContentValues();       
			  	
			  	values.clear();

		    	// Composite key, for example user "a" and friend "b" give "a&b". Inserting the
		    	// same pair twice breaks the primary key, and insertOrThrow then throws
		    	// SQLiteConstraintException, a SQLiteException subclass, so the method returns
		    	// false.
		    	String FriendListId = FriendData.mUserId + "&" + FriendData.mUID2;
		    	values.put("FriendListId",     		FriendListId);
			  	values.put("UserId",     		FriendData.mUserId);
		    	values.put("FriendId",  		FriendData.mUID2);
		    	values.put("State",   	 		FriendData.mStatus);
		    	values.put("CreateTime",   		FriendData.mActionDatetime);
		    	db.insertOrThrow(TABLE_NAME_Friend, null, values);
		    	IsWrite = true;
		    	
			}catch(SQLiteException e){
				e.printStackTrace();
				Log.e("BonRack", "LocalDBAccess_Friend::WriteFriedData(), exception: " + e.getMessage());
			}
			return IsWrite;	
		}
	    
	    public synchronized boolean ModifyFriendDate(FriendsData FriendData) 
	    {
	    	Log.e("BonRack", "LocalDBAccess_Friend::ModifyFriendDate()");
			boolean	IsModify = false;
			try
			{
			  	SQLiteDatabase  db    		= this.getReadableDatabase();
			  	ContentValues values   = new ContentValues();        	    	
			    
		    	values.clear();
		    	
		    	// Rows are matched by UserId and FriendId, so the rebuilt key equals the one
		    	// stored by WriteFriedData.
		    	String FriendListId = FriendData.mUserId + "&" + FriendData.mUID2;
		    	values.put("FriendListId",     		FriendListId);
			  	values.put("UserId",     			FriendData.mUserId);
		    	values.put("FriendId",  			FriendData.mUID2);
		    	values.put("State",   	 			FriendData.mStatus);
		    	values.put("CreateTime",   			FriendData.mActionDatetime);
		    	String Sql = " UserId = ? AND FriendId = ?";
		    	String[] Args = { String.valueOf(FriendData.mUserId), String.valueOf(FriendData.mUID2) };
		    	// The affected-row count is ignored, so true means only that no SQLiteException
		    	// was thrown, even if no row matched.
		    	db.update(TABLE_NAME_Friend, values, Sql, Args);
		    	IsModify = true;
		    	
			}catch(SQLiteException e1){
				e1.printStackTrace();
				Log.e("BonRack", "LocalDBAccess_Friend::ModifyFriendDate(), exception: " + e1.getMessage());
			}
			return	IsModify;
	    }
	    
	    public synchronized boolean DeleteFriendData(String UserId, String FriendId) 
		{
			Log.e("BonRack", "LocalDBAccess_Friend::DeleteFriendData()");
			boolean IsDelete = false;
			try
			{
			  	SQLiteDatabase db = this.getWritableDatabase();
			  	String Sql = "UserId = ? AND FriendId = ?";
			  	String[] Args = { String.valueOf(UserId), String.valueOf(FriendId) };
			  	// Gives true only when at least one row was removed. A missing pair gives false
			  	// without an exception.
			  	if(db.delete(TABLE_NAME_Friend, Sql, Args) > 0)
			  	{
					IsDelete = true;
				}else{
					IsDelete = false;
			  	}
		  	
			}catch(SQLiteException e1){
				e1.printStackTrace();
				Log.e("BonRack", "LocalDBAccess_Friend::DeleteFriendData(), exception: " + e1.getMessage());
			}
			return	IsDelete;
		}
	    
	    public boolean CheckItemExist(String UserId, String FriendId)
	    {
			// Starts true and is cleared when the lookup finds no rows. GetFriendItem returns an
			// empty list on error, so a failed query also reads as absent.
			boolean	IsExist    = true;
			String  SQLStr     = "SELECT * FROM " + TABLE_NAME_Friend + " WHERE UserId = ? AND FriendId = ?";
			ArrayList<FriendsData> ItemArray = GetFriendItem(SQLStr, new String[] { String.valueOf(UserId), String.valueOf(FriendId) });
			if(ItemArray == null || ItemArray.size() <= 0)
			{
			    IsExist = false;
			}
			return  IsExist;
	    }
	    
	    public ArrayList<FriendsData> GetFriendList(String UserId, int StateIndex) 
		{
			// StateIndex is written into the SQL as an integer literal, while the user id is bound
			// as a parameter.
			String  SQLStr    		= "SELECT * FROM " + TABLE_NAME_Friend + " WHERE UserId = ? AND State = " + StateIndex;
			return  GetFriendItem(SQLStr, new String[] { String.valueOf(UserId) });
		}
	    
	    public FriendsData GetFriendData(String UserId, String FriendId, int StateIndex)
	    {
	    	FriendsData FriendData = null;
	    	String  SQLStr    		= "SELECT * FROM " + TABLE_NAME_Friend + " WHERE UserId = ? AND FriendId = ? AND State = " + StateIndex;
	    	ArrayList<FriendsData> DataArray = GetFriendItem(SQLStr, new String[] { String.valueOf(UserId), String.valueOf(FriendId) });
	    	// GetFriendItem never returns null, so the size check is enough. When several rows
	    	// match, the first is used.
	    	if(DataArray.size() > 0)
	    	{
	    		FriendData = DataArray.get(0);
	    	}
	    	return FriendData;
	    }
	    
	    private ArrayList<FriendsData> GetFriendItem(String SQLStr, String[] Args)
	    {
	    	ArrayList<FriendsData> DataArray = new ArrayList<FriendsData>();
	    	try
			{
				SQLiteDatabase db 	= this.getReadableDatabase();
				Cursor cursor 		= db.rawQuery(SQLStr, Args);
				if(cursor.getCount() > 0)
				{
					// Each row is read by absolute position. An empty result skips the loop and
					// leaves the list empty.
					for(int i = 0; i < cursor.getCount(); i++) 
					{
						cursor.moveToPosition(i);
						FriendsData ItemData = ParseSQLResult(cursor);
						DataArray.add(ItemData);
					}
				}
				cursor.close();
			}
			catch(SQLiteException e){
				e.printStackTrace();
				Log.e("BonRack", "LocalDBAccess_Friend::GetFriendItem(), SQLiteException: " + e.getMessage());
			}
			return DataArray;
	    }
	    
	    private FriendsData ParseSQLResult(Cursor cursor)
	    {
	    	FriendsData FriendData = null;
	    	// Always true when called from GetFriendItem's loop, since rows exist there.
	    	if(cursor.getCount() > 0)
	    	{
	    		FriendData = new FriendsData();
		    	// Index 0 (FriendListId) is not read. A null UserId or FriendId leaves the
		    	// FriendsData default unchanged.
		    	if(cursor.getString(1) != null){ FriendData.mUserId 		= cursor.getString(1); }
		    	if(cursor.getString(2) != null){ FriendData.mUID2 			= cursor.getString(2); }
		    	// State is stored as an int and returned as text, for example 2 becomes "2".
		    	FriendData.mStatus         	= "" + cursor.getInt(3);
		    	FriendData.mActionDatetime	= cursor.getString(4);
	    	}
	    	return FriendData;
	    }
}
