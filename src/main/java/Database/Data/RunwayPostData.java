/*
 * Runway post record holding ids, the author's name, a description and time strings, plus lists of
 * photo ids, clothing item ids and clothing owner ids; each list starts empty, so callers can
 * append to it at once.
 */
package Database.Data;

import java.util.ArrayList;

public class RunwayPostData extends Data {
    public String RunwayId;
    public String UserId;
    public String UserName;
    public String DeleteTime;
    public String RunwayDescribe;
    public String CreateTime;
    public String ModifyTime;
    public ArrayList<String> PhotoIds = new ArrayList<String>();
    public ArrayList<String> ClothesItemIds = new ArrayList<String>();
    public ArrayList<String> ClothesOwnerIds = new ArrayList<String>();
}
