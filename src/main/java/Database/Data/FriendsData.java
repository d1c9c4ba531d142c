/*
 * Friend record for two user ids, with names, action time, status and platform strings that all
 * default to empty.
 */
package Database.Data;

public class FriendsData extends Data {
    public int ID = 0;
    public String mUserId;
    public String mUID2 = "";
    public String mFromName = "";
    public String mToName = "";
    public String mActionDatetime = "";
    public String mStatus = "";
    public String mPlatfrom = "";
}
