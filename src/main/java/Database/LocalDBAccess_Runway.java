/*
 * Keeps runway posts and their comments in a local SQLite database with two tables: one keyed by
 * RunwayId, and one with no key. Public methods build SQL strings and hand them to one of two
 * private readers. The readers walk the cursor row by row and turn each row into a data object by
 * column position. Writers build ContentValues and insert or update directly. Post list fields
 * (photo ids, linked clothes item ids and owner ids) are stored as JSON array text and parsed back
 * into lists on read. Every public method is synchronized on the instance, so calls from several
 * threads on one helper run one at a time.
 */
package Database;

import Database.Data.RunwayPostCommentData;
import Database.Data.RunwayPostData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalratix.BonRack.Runway.RunwayDataManager;

import java.util.ArrayList;

import library.ConvertDataType;

import org.json.JSONArray;

public class LocalDBAccess_Runway extends SQLiteOpenHelper {

	private final static int DB_VERSION = 1;
	private final static String DB_FILE = "RunwayPostDB";
	/**
	 * Both handles are opened in the constructor and reused by the post methods, while the comment
	 * methods fetch a handle from the helper on each call instead.
	 */
	private SQLiteDatabase Rdb = null;
	private SQLiteDatabase Wdb = null;

	private final static String TABLE_NAME_RunwayPost = "RunwayPost";
	private final static String TABLE_NAME_RunwayComment = "RunwayComment";

	public LocalDBAccess_Runway(Context context) {
		super(context, DB_FILE, null, DB_VERSION);

		// Opening the database here makes SQLiteOpenHelper run onCreate on first use, so both
		// tables exist before any read or write; it also means constructing this class does disk
		// work and can throw SQLiteException if the file cannot be opened.
		Rdb = this.getReadableDatabase();
		Wdb = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Both builders use CREATE TABLE if not exists, so running them against a file that
		// already has the tables leaves existing rows in place.
		this.CreateRunwayPostListDB(db);
		this.CreateRunwayCommentListDB(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {

		if (newV <= oldV) {
			this.CreateRunwayPostListDB(db);
			this.CreateRunwayCommentListDB(db);
		}
	}

	private void CreateRunwayPostListDB(SQLiteDatabase Nowdb) {
		if (Nowdb != null) {
			StringBuilder sql_Config = new StringBuilder();

			sql_Config.append("CREATE TABLE if not exists ");
			// The column order declared here is what ParseSQLResult reads by index, from 0 for
			// RunwayId through 8 for LinkClothesOwnerId; RunwayId is the primary key, so a second
			// insert with the same id is rejected.
			sql_Config.append(TABLE_NAME_RunwayPost).append("(");
			sql_Config.append("RunwayId TEXT PRIMARY KEY");
			sql_Config.append(", RunwayDescribe TEXT");
			sql_Config.append(", UserId TEXT");
			sql_Config.append(", UserName TEXT");
			sql_Config.append(", CreateTime TEXT");
			sql_Config.append(", ModifyTime TEXT");
			// PhotoIds and the two LinkClothes columns hold JSON array text such as ["p1","p2"],
			// written by WriteRunwayPostData and turned back into lists by ParseSQLResult.
			sql_Config.append(", PhotoIds TEXT");
			sql_Config.append(", LinkClothesItemId TEXT");
			sql_Config.append(", LinkClothesOwnerId TEXT");
			sql_Config.append(");");

			Nowdb.execSQL(sql_Config.toString());
		}
	}

	private void CreateRunwayCommentListDB(SQLiteDatabase Nowdb) {
		if (Nowdb != null) {
			StringBuilder sql_Config = new StringBuilder();

			sql_Config.append("CREATE TABLE if not exists ");
			sql_Config.append(TABLE_NAME_RunwayComment).append("(");
			// The comment table has no primary key or unique constraint, so rows with the same
			// RunwayId, CommentTime and type can be stored more than once. CheckPostCommentExist
			// therefore returns a count that can exceed one, and DeletePostComment removes every
			// matching row.
			sql_Config.append("RunwayId TEXT");
			sql_Config.append(", CommentTime TEXT");
			sql_Config.append(", UserId TEXT");
			// CommentType is written for every comment, but CommentContext and CommentIndex are
			// only filled by the writers for text comments; the column order here is the index
			// order ParseCommentSQLResult relies on.
			sql_Config.append(", CommentType INTEGER");
			sql_Config.append(", CommentContext TEXT");
			sql_Config.append(", CommentIndex INTEGER");
			sql_Config.append(");");

			Nowdb.execSQL(sql_Config.toString());
		}
	}

	/***************************************************
	 * Runway Post
	 * ***************************************************/

	// -------------------------------------------------------------------------

	public synchronized boolean CheckPostExist(String RunwayId) {
		// Starts true and is cleared when the lookup finds no row. GetRunwayPostData returns an
		// empty list rather than null when the query matches nothing or throws, so a database
		// error also reads as not found.
		boolean IsExist = true;
		String SQLStr = "SELECT * FROM " + TABLE_NAME_RunwayPost + " WHERE "
				+ "RunwayId = ?";

		ArrayList<RunwayPostData> ItemArray = this.GetRunwayPostData(SQLStr,
				new String[] { String.valueOf(RunwayId) });
		if (ItemArray == null || ItemArray.size() <= 0)
			IsExist = false;

		return IsExist;
	}

	// -------------------------------------------------------------------------

	public synchronized ArrayList<RunwayPostData> GetAvailableRunwayPost() {
		// CreateTime is TEXT, so DESC sorts by string order; newest-first only holds while the
		// stored time strings sort lexically, as a fixed-width year-month-day-time form does.
		String SQLStr = "SELECT * FROM " + TABLE_NAME_RunwayPost
				+ " ORDER BY CreateTime DESC";

		return this.GetRunwayPostData(SQLStr, null);
	}
	
	// -------------------------------------------------------------------------

	public synchronized ArrayList<RunwayPostData> GetAvailableUserRunwayPost(String UserId) {
		// Same string-ordered CreateTime sort as GetAvailableRunwayPost, restricted to rows whose
		// UserId equals the bound argument.
		String SQLStr = "SELECT * FROM " + TABLE_NAME_RunwayPost
				+ " WHERE UserId = ?" 
				+ " ORDER BY CreateTime DESC";

		return this.GetRunwayPostData(SQLStr,
				new String[] { String.valueOf(UserId) });
	}
	
	// -------------------------------------------------------------------------

	public synchronized boolean WriteRunwayPostData(RunwayPostData PostData) {

		boolean IsWrite = false;
		try {
			ContentValues values = new ContentValues();
			values.clear();
			values.put("RunwayId", PostData.RunwayId);
			values.put("UserId", PostData.UserId);
			values.put("RunwayDescribe", PostData.RunwayDescribe);
			values.put("CreateTime", PostData.CreateTime);
			values.put("ModifyTime", PostData.ModifyTime);
			// Each list is turned into JSON array text through org.json JSONArray, the form
			// ParseSQLResult decodes with ConvertDataType on the way back.
			values.put("PhotoIds", (new JSONArray(PostData.PhotoIds))
					.toString());
			values.put("LinkClothesItemId",
					(new JSONArray(PostData.ClothesItemIds)).toString());
			values.put("LinkClothesOwnerId",
					(new JSONArray(PostData.ClothesOwnerIds)).toString());

			// insertOrThrow raises SQLiteConstraintException, a subclass of SQLiteException, when
			// RunwayId already exists. Writing an existing post therefore returns false and leaves
			// the stored row unchanged; edits to the description go through
			// ModifyRunwayPostDescribe.
			this.Wdb.insertOrThrow(TABLE_NAME_RunwayPost, null, values);

			IsWrite = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("BonRack",
					"LocalDBAccess_Runway::WriteRunwayPostData(), exception: "
							+ e.getMessage());
		}

		return IsWrite;
	}

	// -------------------------------------------------------------------------

	public synchronized boolean ModifyRunwayPostDescribe(String UserId, String RunwayId, String PostDescribe) {

		Log.d("BonRack", "ClothesDBAccess::ModifyClothDiff()");

		boolean IsModify = false;
		try {
			ContentValues values = new ContentValues();
			values.clear();
			values.put("RunwayDescribe", PostDescribe);

			// Both UserId and RunwayId must match, so only the row owned by the given user is
			// changed.
			String Sql = " UserId = ?" + " AND RunwayId = ?";

			this.Wdb.update(TABLE_NAME_RunwayPost, values, Sql, new String[] {
					String.valueOf(UserId), String.valueOf(RunwayId) });
			// Set once update returns, whatever number of rows it changed, so a UserId or RunwayId
			// that matches nothing still yields true.
			IsModify = true;

		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("BonRack",
					"ClothesDBAccess::ModifyClothItem(), exception: "
							+ e.getMessage());
		}

		return IsModify;
	}
	
	// -------------------------------------------------------------------------
	
	private synchronized ArrayList<RunwayPostData> GetRunwayPostData(String SQLStr, String[] SelectionArgs) {

		// Always returns a list: it is empty when nothing matches, and if SQLiteException is
		// thrown partway, rows already added stay in it.
		ArrayList<RunwayPostData> DataArray = new ArrayList<RunwayPostData>();
		try {
			Cursor cursor = this.Rdb.rawQuery(SQLStr, SelectionArgs);
			if (cursor.getCount() > 0) {
				// Walks positions 0 to getCount()-1 in cursor order, so the list keeps whatever
				// ORDER BY the caller put in its SQL.
				for (int i = 0; i < cursor.getCount(); ++i) {
					cursor.moveToPosition(i);
					RunwayPostData PostData = this.ParseSQLResult(cursor);
					DataArray.add(PostData);
				}
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("BonRack",
					"LocalDBAccess_Runway::ResolveRunwayPostData(), SQLiteException: "
							+ e.getMessage());
		}

		return DataArray;
	}

	// -------------------------------------------------------------------------

	private synchronized RunwayPostData ParseSQLResult(Cursor cursor) {
		// Reads by column index, which matches the table's declared order because every caller
		// uses SELECT *. Changing the CREATE TABLE column order, or selecting named columns, would
		// shift these indexes.
		RunwayPostData PostData = null;

		// Returns null only for an empty cursor; GetRunwayPostData calls this only when getCount()
		// is above zero, so its list holds no nulls.
		if (cursor.getCount() > 0) {
			PostData = new RunwayPostData();

			// NULL columns are skipped, so the field keeps whatever a new RunwayPostData starts
			// with.
			if (cursor.getString(0) != null) // RunwayId
				PostData.RunwayId = cursor.getString(0);

			if (cursor.getString(1) != null)
				PostData.RunwayDescribe = cursor.getString(1);

			if (cursor.getString(2) != null) // UserId
				PostData.UserId = cursor.getString(2);

			if (cursor.getString(3) != null) // UserName
				PostData.UserName = cursor.getString(3);

			if (cursor.getString(4) != null) // CreateTime
				PostData.CreateTime = cursor.getString(4);

			if (cursor.getString(5) != null) // ModifyTime
				PostData.ModifyTime = cursor.getString(5);

			// Stored JSON array text becomes an ArrayList again through ConvertDataType, the
			// reverse of the JSONArray encoding in WriteRunwayPostData.
			if (cursor.getString(6) != null) // Photos
				PostData.PhotoIds = ConvertDataType
						.ConvertJSONStringToArrayList(cursor.getString(6));

			if (cursor.getString(7) != null) // Clothes Item
				PostData.ClothesItemIds = ConvertDataType
						.ConvertJSONStringToArrayList(cursor.getString(7));

			if (cursor.getString(8) != null) // Clothes Owner
				PostData.ClothesOwnerIds = ConvertDataType
						.ConvertJSONStringToArrayList(cursor.getString(8));
		}

		return PostData;
	}

	/***************************************************
	 * Runway Comment
	 * ***************************************************/

	// -------------------------------------------------------------------------

	public synchronized boolean WritePostComment(RunwayPostCommentData CommentData) {

		boolean IsWrite = false;
		try {
			// The comment methods ask the helper for a database on each call rather than using the
			// Wdb handle.
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.clear();
			values.put("RunwayId", CommentData.RunwayId);
			values.put("CommentTime", CommentData.CommentTime);
			values.put("UserId", CommentData.UserId);
			values.put("CommentType", CommentData.CommentType);
			// Only text comments (type 1) carry content
			if (CommentData.CommentType == RunwayDataManager.CommentType_Comment) {

				// For every other comment type, CommentContext stays NULL. CommentIndex is never
				// set by this insert, so new rows start with a NULL index.
				values.put("CommentContext", CommentData.CommentText);
			}

			// With no key on the comment table, a repeat of the same comment inserts a second row
			// instead of failing.
			db.insertOrThrow(TABLE_NAME_RunwayComment, null, values);
			IsWrite = true;
			Log.d("BonRack", "LocalDBAccess_Runway::WritePostComment()");

		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("BonRack",
					"LocalDBAccess_Runway::WriteRunwayPostData(), exception: "
							+ e.getMessage());
		}

		return IsWrite;
	}

	// -------------------------------------------------------------------------

	public synchronized boolean ModifyPostComment(RunwayPostCommentData CommentData) {

		Log.d("BonRack", "LocalDBAccess_Runway::ModifyPostComment()");

		boolean IsModify = false;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.clear();
			// The key columns are written back with the same values they are matched on. Only
			// CommentContext and CommentIndex can change, and only for text comments; for other
			// types the update rewrites the matched rows with identical values.
			values.put("RunwayId", CommentData.RunwayId);
			values.put("CommentTime", CommentData.CommentTime);
			values.put("UserId", CommentData.UserId);

			if (CommentData.CommentType == RunwayDataManager.CommentType_Comment) {
				values.put("CommentContext", CommentData.CommentText);
				values.put("CommentIndex", CommentData.CommentIndex);
			}

			// Rows are matched on RunwayId, CommentTime, UserId and type. The int type is appended
			// into the SQL text, while the three strings are bound as arguments; every duplicate
			// row that matches is updated.
			String Sql = " RunwayId = ?"
					+ " AND CommentTime = ?"
					+ " AND UserId = ?"
					+ " AND CommentType =" + CommentData.CommentType;

			db.update(TABLE_NAME_RunwayComment, values, Sql, new String[] {
					String.valueOf(CommentData.RunwayId),
					String.valueOf(CommentData.CommentTime),
					String.valueOf(CommentData.UserId) });
			// Set once update returns without throwing, even when no row matched.
			IsModify = true;

		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("BonRack",
					"ClothesDBAccess::ModifyClothItem(), exception: "
							+ e.getMessage());
		}

		return IsModify;
	}

	// -------------------------------------------------------------------------

	public synchronized boolean DeletePostComment(String RunwayId, String CommentTime,
			int CommentType) {

		boolean IsDelete = false;

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Matches RunwayId, CommentTime and type but not UserId. If two users left the same
			// type of comment on one post with the same CommentTime, both rows are removed.
			String Sql = "RunwayId = ?" + " AND CommentTime = ?"
					+ " AND CommentType = " + CommentType;
			// delete returns the number of rows removed: one or more gives true, while zero or a
			// caught SQLiteException leaves false.
			if (db.delete(TABLE_NAME_RunwayComment, Sql, new String[] {
					String.valueOf(RunwayId), String.valueOf(CommentTime) }) > 0)
				IsDelete = true;
			else
				IsDelete = false;

		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("BonRack",
					"LocalDBAccess_Outfit::DeleteOutfitItem(), exception: "
							+ e.getMessage());
		}

		return IsDelete;
	}

	// -------------------------------------------------------------------------

	public synchronized ArrayList<RunwayPostCommentData> GetRunwayPostComment(
			String RunwayId, int CommentType) {

		// CommentTime is TEXT, so comments come back in ascending string order, oldest first while
		// the time strings sort lexically.
		String SQLStr = "SELECT * FROM " + TABLE_NAME_RunwayComment
				+ " WHERE RunwayId = ?" + " AND CommentType = "
				+ CommentType + " ORDER BY CommentTime";

		return this.GetRunwayPostCommentData(SQLStr,
				new String[] { String.valueOf(RunwayId) });
	}

	// -------------------------------------------------------------------------

	public synchronized int CheckPostCommentExist(String RunwayId, String CommentTime) {

		// Counts comments of any type that share this post and time. For example, a text comment
		// and a comment of another type at the same time give 2, and none gives 0; the ORDER BY
		// has no effect on the count.
		String SQLStr = "SELECT * FROM " + TABLE_NAME_RunwayComment
				+ " WHERE RunwayId = ?"
				+ " AND CommentTime = ?"
				+ " ORDER BY CommentTime";

		int Count = this.GetRunwayPostCommentData(SQLStr, new String[] {
				String.valueOf(RunwayId), String.valueOf(CommentTime) }).size();

		return Count;
	}

	// -------------------------------------------------------------------------

	private synchronized ArrayList<RunwayPostCommentData> GetRunwayPostCommentData(String SQLStr, String[] SelectionArgs) {

		ArrayList<RunwayPostCommentData> DataArray = new ArrayList<RunwayPostCommentData>();
		try {
			// Same cursor walk as GetRunwayPostData, but through a handle fetched from the helper
			// on each call; it returns an empty list when nothing matches or SQLiteException is
			// thrown.
			Cursor cursor = this.getReadableDatabase().rawQuery(SQLStr, SelectionArgs);
			if (cursor.getCount() > 0) {
				for (int i = 0; i < cursor.getCount(); ++i) {
					cursor.moveToPosition(i);
					RunwayPostCommentData CommentData = this
							.ParseCommentSQLResult(cursor);
					DataArray.add(CommentData);
				}
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("BonRack",
					"LocalDBAccess_Runway::ResolveRunwayPostData(), SQLiteException: "
							+ e.getMessage());
		}
		return DataArray;
	}

	// -------------------------------------------------------------------------

	private synchronized RunwayPostCommentData ParseCommentSQLResult(Cursor cursor) {

		// Null only for an empty cursor, which GetRunwayPostCommentData never passes in.
		RunwayPostCommentData CommentData = null;
		if (cursor.getCount() > 0) {
			CommentData = new RunwayPostCommentData();

			if (cursor.getString(0) != null) {
				CommentData.RunwayId = cursor.getString(0);
			}
			if (cursor.getString(1) != null) {
				CommentData.CommentTime = cursor.getString(1);
			}
			if (cursor.getString(2) != null) {
				CommentData.UserId = cursor.getString(2);
			}
			// The type is read only when the column is not NULL; otherwise the object keeps its
			// default type, which then decides whether text and index are read below.
			if (cursor.getString(3) != null) {
				CommentData.CommentType = cursor.getInt(3);
			}
			// Text and index are read only for text comments, mirroring WritePostComment, which
			// stores content only for that type.
			if (CommentData.CommentType == RunwayDataManager.CommentType_Comment) {
				if (cursor.getString(4) != null) {
					CommentData.CommentText = cursor.getString(4);
				}
				if (cursor.getString(5) != null) {
					CommentData.CommentIndex = cursor.getInt(5);
				}
			}

		}
		return CommentData;
	}
}
