/*
 * Keeps the local user profile in a SQLite file, config.db, through SQLiteOpenHelper. CreateDB
 * defines a Config table for the profile and a Token table, both with if-not-exists so it can run
 * more than once. readConfig returns the first Config row. When the table is empty it inserts a
 * default profile and reads again, so the row exists after the first read. writeConfig then
 * overwrites the row whose id is 1, and rows map to and from BonRackUserConfiguration by column
 * position.
 */
package Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ConfigAccess extends SQLiteOpenHelper
{
    // CONFIG TABEL
    public static final String TABLE_NAME_Config = "Config";
    // TOKEN TABE
    public static final String TABLE_NAME_Token = "Token";
    // THE DEFAULT USER Name
    public static final String DEFAULT_NEW_USER_NAME = "New User";
    // Social platform type IDs
    public static final int Type_Facebook_ID   = 1;
    public static final int Type_SinaWeibo_ID = 2;
    public static final int Type_Twitter_ID   = 3;
    /**
     * Passed to SQLiteOpenHelper, which calls onUpgrade when this value exceeds the version stored
     * in config.db.
     */
    private static final int DB_VERSION = 1;
    // DB file name
    private static final String DB_FILE = "config.db";

    public ConfigAccess(Context context)
    {
        super(context, DB_FILE, null, DB_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        //database starts with nothing and we just run this to make sure all proper tables exist.
        CreateDB(db);
    }

    /**
     * CreateDB only adds tables that are missing, so running it here leaves existing tables,
     * columns and rows as they are.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion <= oldVersion)
            CreateDB(db);
    }

    private void CreateDB(SQLiteDatabase Nowdb) {
        Log.i("BonRack","ConfigAccess::CreateDB(), Nowdb = " + Nowdb);

        if(Nowdb != null)
        {
            StringBuilder sql_Config = new StringBuilder();
            // Column order is part of the contract: readConfig reads SELECT * by position, so
            // inserting or reordering columns here shifts every index there.
            sql_Config.append("CREATE TABLE if not exists "+ TABLE_NAME_Config +"(");
            sql_Config.append("ID INTEGER PRIMARY KEY AUTOINCREMENT");

            //name / user uid
            sql_Config.append(", name TEXT");
            sql_Config.append(", useruid TEXT");

            //dates and comments
            sql_Config.append(", datetime TEXT");
            sql_Config.append(", comments TEXT");

            //User Info
            sql_Config.append(", gender INTEGER DEFAULT 0");
            sql_Config.append(", birthday TEXT");
            sql_Config.append(", height TEXT");
            sql_Config.append(", weight TEXT");
            sql_Config.append(", country TEXT");

            // Make the New User Flag equals as 1 to indicate is a new user
            sql_Config.append(", newuser INTEGER DEFAULT 1");

            // Modified flag
            sql_Config.append(", modified INTEGER DEFAULT 1");
            sql_Config.append(");");

            Nowdb.execSQL(sql_Config.toString());

            // The Token table holds a token string and its timestamp, and neither readConfig nor
            // writeConfig touches it.
            StringBuilder sql_Token = new StringBuilder();
            sql_Token.append("CREATE TABLE if not exists "+ TABLE_NAME_Token + "(");
            sql_Token.append("ID INTEGER PRIMARY KEY AUTOINCREMENT");

            // register token
            sql_Token.append(", token TEXT");

            //dates and comments
            sql_Token.append(", datetime TEXT");

            sql_Token.append(");");

            Nowdb.execSQL(sql_Token.toString());
        }

    }

    /**
     * Inserts the default profile: the name New User, a useruid from DBAccess.getUUID(), a GMT
     * timestamp, gender 0, single-space placeholders for the text fields, and both flags set to 1.
     * On an empty AUTOINCREMENT table this first row gets ID 1, which is the row writeConfig
     * updates.
     */
    @SuppressLint("SimpleDateFormat")
    private void writeConfigDefaultData()
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.clear();

        // The pattern gives 14 digits from year down to second, so a time of 14:05:09 GMT ends the
        // string in 140509.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date = new Date(System.currentTimeMillis());
        values.put("name", DEFAULT_NEW_USER_NAME);
        values.put("useruid", DBAccess.getUUID());
        values.put("datetime", dateFormat.format(date));
        values.put("comments", " ");

        values.put("gender", 0);
        values.put("birthday", " ");
        values.put("height", " ");
        values.put("weight", " ");
        values.put("country", " ");

        values.put("newuser",1);
        values.put("modified",1);



        // insertOrThrow throws SQLException on failure instead of returning -1, so a failed insert
        // propagates out of readConfig.
        db.insertOrThrow(TABLE_NAME_Config, null, values);
        db.close();
    }

    /**
     * Inserts a Token row whose token column holds the DEFAULT_NEW_USER_NAME text, with a
     * timestamp in the same GMT format.
     */
    @SuppressLint("SimpleDateFormat")
    private void writeTokenDefaultData()
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.clear();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date = new Date(System.currentTimeMillis());
        values.put("token", DEFAULT_NEW_USER_NAME);
        values.put("datetime", dateFormat.format(date));

        db.insertOrThrow(TABLE_NAME_Token, null, values);
        db.close();
    }

    /**
     * Reads only the first row. mregId has no column and is never set here. If the retry after
     * inserting defaults still finds no row, the fields keep their Java defaults of 0 and null.
     */
    public BonRackUserConfiguration readConfig(){
        BonRackUserConfiguration newItem = new BonRackUserConfiguration();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_Config, null);
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();


            // Positions follow CreateDB: 0 ID, 1 name, 2 useruid, 3 datetime, 4 comments, 5
            // gender, 6 to 9 birthday, height, weight and country, 10 newuser, 11 modified.
            newItem.ID                  = cursor.getInt(0);
            newItem.mName               = cursor.getString(1);
            newItem.mUserUID            = cursor.getString(2);
            newItem.mDatetime           = cursor.getString(3);
            newItem.mComments           = cursor.getString(4);
            newItem.mGender             = cursor.getInt(5);
            newItem.mBirthday           = cursor.getString(6);
            newItem.mHeight             = cursor.getString(7);
            newItem.mWeight             = cursor.getString(8);
            newItem.mCountry            = cursor.getString(9);
            newItem.mNewUser            = cursor.getInt(10);
            newItem.mModified           = cursor.getInt(11);
        }
        else
        {
            // The handles are closed first because writeConfigDefaultData opens and closes its own
            // writable database.
            cursor.close();
            db.close();

            writeConfigDefaultData();

            // The database is reopened because the insert closed the handle, and the query is
            // repeated to pick up the new row.
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_Config, null);
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                newItem.ID                  = cursor.getInt(0);
                newItem.mName               = cursor.getString(1);
                newItem.mUserUID            = cursor.getString(2);
                newItem.mDatetime           = cursor.getString(3);
                newItem.mComments           = cursor.getString(4);
                newItem.mGender             = cursor.getInt(5);
                newItem.mBirthday           = cursor.getString(6);
                newItem.mHeight             = cursor.getString(7);
                newItem.mWeight             = cursor.getString(8);
                newItem.mCountry            = cursor.getString(9);
                newItem.mNewUser            = cursor.getInt(10);
                newItem.mModified           = cursor.getInt(11);
            }
        }

        cursor.close();
        db.close();

        return newItem;
    }

    /**
     * Copies every field except ID and mregId into the row with id 1, and SQLite matches id to the
     * ID column regardless of case. readConfig must have run once so that the row exists;
     * otherwise the update changes nothing. The method returns true whatever update reports.
     */
    public boolean writeConfig(BonRackUserConfiguration nowConfig)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.clear();

        values.put("name", nowConfig.mName);
        values.put("useruid", nowConfig.mUserUID);
        values.put("datetime", nowConfig.mDatetime);
        values.put("comments", nowConfig.mComments);
        values.put("gender", nowConfig.mGender);
        values.put("birthday", nowConfig.mBirthday);
        values.put("height", nowConfig.mHeight);
        values.put("weight", nowConfig.mWeight);
        values.put("country", nowConfig.mCountry);
        values.put("newuser", nowConfig.mNewUser);
        values.put("modified", nowConfig.mModified);

        db.update(TABLE_NAME_Config,  values, "id=1", null);
        db.close();

        return true;
    }

    /**
     * Plain holder for one Config row: ID is the row key, and mNewUser and mModified carry the
     * integer flags stored with a default of 1.
     */
    public static class BonRackUserConfiguration
    {
        public int ID;
        public String mName;
        public String mUserUID;
        public String mregId;
        public String mDatetime;
        public String mComments;
        public int mGender;
        public String mBirthday;
        public String mHeight;
        public String mWeight;
        public String mCountry;
        public int mNewUser;
        public int mModified;
    }
}
