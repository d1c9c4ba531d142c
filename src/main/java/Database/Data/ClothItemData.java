/*
 * Holds one closet clothing item as plain public fields that callers read and write directly, with
 * no methods to guard them. Each field has a default, so a freshly built object already describes
 * a complete new item: a fresh id from DBAccess.getUUID(), create and modify times set to the
 * current time at offset 0.0 and formatted by DBFormatTime, and the mNew flag raised. The two time
 * fields are evaluated one after the other, so they can differ if the clock moves between them.
 */
package Database.Data;

import Database.DBAccess;

import java.util.ArrayList;

import library.DBFormatTime;

public class ClothItemData extends Data{
    public int ID = -1;
    public String mUserId;
    public String mItemId = DBAccess.getUUID();
    public String mOwnerUID = " ";
    public String mCreateTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0.0f));
    public String mModifyTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0.0f));
    public String mName = " ";
    public String mGroupID = " ";
    public String mType = "tops";
    public String mSubtype = " ";
    public boolean mSharePublic = true;
    public boolean mShareFriends = true;
    public boolean mOwn = true;
    public boolean mSwap = false;
    public boolean mSale = false;
    public String mBrand = "No brand";
    public String mDeleteTime;
    public String mSize = "S";
    public String mPrice = "0";
    public ArrayList<String> mColor = new ArrayList<String>();
    public ArrayList<String> mStyle = new ArrayList<String>();
    public String mElements = " ";
    public String mLocation = " ";
    public String mStore = "http://BonRack.com";
    public String mComments = " ";
    /**
     * Starts null, unlike mColor and mStyle, so a caller must create this list before adding photo
     * entries.
     */
    public ArrayList<String> mPhoto;
    public boolean mDeleted = false;
    public boolean mNew = true;
    public boolean mModified = false;
    public int mGender = -1;
    public int mFlag = 0;
    public String mMaterials = " ";
    public boolean mIsSelect = false;
    
}
