/*
 * Outfit record made of plain fields: time strings, outfit and owner ids, title and description,
 * gender and public codes, lists of item types, item ids, item owner ids, styles and situations,
 * and a runway link with its source. Every list starts null, so a caller must create it before
 * use.
 */
package Database.Data;

import java.util.ArrayList;

public class OutfitItemData extends Data {
    public String CreateTime;
    public String ModifyTime;
    public String DeleteTime;
    public String OutfitId;
    public String UserId;
    public String OwnerId;
    public String OutfitTitle = " ";
    public int Gender = -1;
    public String OutfitDescribe = " ";
    public int Public = 0;
    public ArrayList<String> ItemTypeArray;
    public ArrayList<String> ItemIdArray;
    public ArrayList<String> ItemOwnerIdArray;
    public ArrayList<String> OutfitStyleArray;
    public ArrayList<String> OutfitSituationArray;
    public String RunwayId;
    public String RunwayOwnerId;
    public int Source;
    public String RunwayDateTime;
}
