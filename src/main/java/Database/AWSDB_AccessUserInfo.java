/*
 * Reads and writes user profiles in two DynamoDB tables: User_Info, keyed by U_id, and
 * SocialMedia_User, whose rows are keyed by Social_id together with U_id and link a social-network
 * account to a user. Every method fetches the shared client from GlobalAccessSingleton, builds one
 * blocking request, catches any exception, logs it and returns a fallback such as false, null or a
 * default string. A typical lookup goes from a social ID to a U_id through SocialMedia_User, then
 * from that U_id to profile fields in User_Info. Writes share a string map of profile fields and
 * the platform numbers 1, 2 and 3 that checkExist_SocialID later matches.
 */
package Database;

import android.util.Log;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeAction;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.AttributeValueUpdate;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.DeleteItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemResult;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.zalratix.BonRack.GlobalAccessSingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import library.DBFormatTime;

/**
 * Holds no state beyond constants; every method asks GlobalAccessSingleton for the client on each
 * call, so one instance can serve any number of calls.
 */
public class AWSDB_AccessUserInfo {
    /**
     * Tag for the info and error log lines; the not-exist debug lines use the separate tag
     * "BonRack".
     */
    private final String TagName = "BonRack_AWS";
    /**
     * Table names used by every request builder below.
     */
    public static final String UserInfoTable = "User_Info";
    public static final String SocialMediaUserTable = "SocialMedia_User";

    /**
     * Returns "" only when the attribute is absent from the item; a present attribute that holds
     * no string, such as a number, yields getS's null instead.
     */
    private String getStringCheckNull(AttributeValue attiValue){
        String value = "";
        if(attiValue!=null) {
            value = attiValue.getS();
        }
        return value;
    }

    /**
     * Loads name, create_date and comments for config.mUserUID into config and returns true when
     * the item exists. Absent comments read as "". If name or create_date is absent, the exception
     * is caught and false is returned, but any fields already copied stay changed.
     */
    public boolean checkExist(ConfigAccess.BonRackUserConfiguration config){
        boolean exist ;
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName =  UserInfoTable;
        HashMap<String, AttributeValue> key= new  HashMap<String, AttributeValue> ();
        key.put("U_id", new AttributeValue().withS(config.mUserUID));
        // The projection asks for just these three attributes, so the size check below sees only
        // them.
        List<String> attributesToGet = new ArrayList<String>(Arrays.asList("name", "create_date", "comments"));
        GetItemRequest getItemRequest = new GetItemRequest().withTableName(tableName).withKey(key).withAttributesToGet(attributesToGet);

        try {
            GetItemResult result = Ddbclient.getItem(getItemRequest);
            Map<String, AttributeValue> item = result.getItem();
            // A null map and an empty one both mean no row for this U_id; config is then left
            // untouched.
            if(item !=null && item.size() > 0) {
                config.mName = item.get("name").getS();
                config.mDatetime = item.get("create_date").getS();
                config.mComments = getStringCheckNull(item.get("comments"));
                exist = true;
            } else {
                exist = false;
                Log.d("BonRack", "AWSDB_AccessUserInfo::checkExist, not exist");
            }
        }catch (Exception e) {
            exist = false;
            e.printStackTrace();
            Log.e(TagName , "exception: " + e.getMessage());
        }
        return exist;
    }

    /**
     * Finds the SocialMedia_User row for SocialID whose numeric Social_type equals Social_type,
     * and copies its U_id and create_date into config. A query on Social_id alone can return
     * several rows, one per U_id; the first match in the returned order wins. Returns false when
     * nothing matches or on any exception, and a field copied before a failure stays changed.
     */
    public boolean checkExist_SocialID(String SocialID, int Social_type, ConfigAccess.BonRackUserConfiguration config){
        boolean exist = false ;
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName =  SocialMediaUserTable ;
        Map<String, Condition> keyConditions = new HashMap<String, Condition>();

        Condition hashKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(SocialID));
        keyConditions.put("Social_id", hashKeyCondition);
        List<String> attributesToGet = new ArrayList<String>(Arrays.asList("U_id", "create_date", "Social_type"));

        // A strongly consistent read reflects every write that succeeded before this query.
        QueryRequest queryRequest = new QueryRequest().withTableName(tableName).withKeyConditions(keyConditions).withAttributesToGet(attributesToGet)
                .withConsistentRead(true);

        try {
            QueryResult result = Ddbclient.query(queryRequest);
            Map<String, AttributeValue> item;
            for (Iterator<Map<String, AttributeValue>> iterator = result.getItems().iterator(); iterator.hasNext();) {
                item = iterator.next();
                // Social_type is stored as a number string; a Facebook row written by
                // StoreSoicalUserInfo holds "1", which parses to 1 and matches Social_type 1. A
                // row lacking Social_type throws here, ending the search with false.
                if(Integer.parseInt(item.get("Social_type").getN()) == Social_type) {
                    config.mUserUID = item.get("U_id").getS();
                    config.mDatetime = item.get("create_date").getS();
                    exist = true;
                    break;
                }
            }
        }catch (Exception e) {
            exist = false;
            e.printStackTrace();
            Log.e(TagName , "exception: " + e.getMessage());
        }

        return exist;
    }

    /**
     * Returns the U_id linked to SocialUID whatever its platform type. Each returned item
     * overwrites UserUID, so with several rows the last in the returned order wins, and a row
     * without U_id gives "". Null means no rows or an exception.
     */
    public String queryUserGuidFromSoicalUID(String SocialUID)
    {
        String UserUID = null;
        AmazonDynamoDBClient ddbClient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        Condition SoicalUID_condition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ).withAttributeValueList(new AttributeValue().withS(SocialUID));
        Map<String, Condition> conditions = new HashMap<String, Condition>();
        conditions.put("Social_id", SoicalUID_condition);
        try {
            QueryRequest queryRequest = new QueryRequest().withTableName(SocialMediaUserTable).withKeyConditions(conditions);
            QueryResult result =  ddbClient.query(queryRequest);
            for (Map<String, AttributeValue> item : result.getItems()){
                UserUID = getStringCheckNull(item.get("U_id"));
            }
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TagName , "exception: " + e.getMessage());
        }
        return UserUID;
    }

    /**
     * Reads only FB_id of the User_Info row for GUID. Null comes back when the row is absent or
     * empty, when it lacks FB_id, or when the request fails, since each of these ends in the else
     * branch or the catch.
     */
    public String queryFacebookIDFromUID(String GUID)
    {
        String facebookId = null;
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName =  UserInfoTable;
        HashMap<String, AttributeValue> key= new  HashMap<String, AttributeValue> ();
        key.put("U_id", new AttributeValue().withS(GUID));
        List<String> attributesToGet = new ArrayList<String>(Arrays.asList("FB_id"));
        GetItemRequest getItemRequest = new GetItemRequest().withTableName(tableName).withKey(key).withAttributesToGet(attributesToGet);

        try {
            GetItemResult result = Ddbclient.getItem(getItemRequest);
            Map<String, AttributeValue> item = result.getItem();
            if(item.size() > 0) {
                facebookId = item.get("FB_id").getS();
            } else {
                Log.d("BonRack", "AWSDB_AccessUserInfo::queryFacebookIDFromUID, not exist");
            }
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TagName , "exception: " + e.getMessage());
        }
        return facebookId;
    }

    /**
     * Same lookup for name: null when the row is missing, when a missing name makes getS throw
     * into the catch, or on any request failure.
     */
    public String queryUserNameFromUID(String GUID)
    {
        String userName = null;
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName =  UserInfoTable;
        HashMap<String, AttributeValue> key= new  HashMap<String, AttributeValue> ();
        key.put("U_id", new AttributeValue().withS(GUID));
        List<String> attributesToGet = new ArrayList<String>(Arrays.asList("name"));
        GetItemRequest getItemRequest = new GetItemRequest().withTableName(tableName).withKey(key).withAttributesToGet(attributesToGet);

        try {
            GetItemResult result = Ddbclient.getItem(getItemRequest);
            Map<String, AttributeValue> item = result.getItem();
            if(item !=null && item.size() > 0) {
                userName = item.get("name").getS();
            } else {
                Log.d("BonRack", "AWSDB_AccessUserInfo::queryUserNameFromUID, not exist");
            }
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TagName , "exception: " + e.getMessage());
        }
        return userName;
    }

    /**
     * Returns the stored comments, or null for a missing row, a missing attribute or a failure;
     * checkExist, by contrast, maps missing comments to "".
     */
    public String queryUserCommentsFromUID(String GUID)
    {
        String comments = null;
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName = UserInfoTable;
        HashMap<String, AttributeValue> key = new HashMap<String, AttributeValue>();
        key.put("U_id", new AttributeValue().withS(GUID));
        List<String> attributesToGet = new ArrayList<String>(Arrays.asList("comments"));
        GetItemRequest getItemRequest = new GetItemRequest().withTableName(tableName).withKey(key).withAttributesToGet(attributesToGet);

        try {
            GetItemResult result = Ddbclient.getItem(getItemRequest);
            Map<String, AttributeValue> item = result.getItem();
            if (item != null && item.size() > 0) {
                comments = item.get("comments").getS();
            } else {
                Log.d("BonRack", "AWSDB_AccessUserInfo::queryUserCommentsFromUID, not exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TagName, "exception: " + e.getMessage());
        }
        return comments;
    }

    /**
     * Returns the Notice string of the row, or the fixed default below when the row is missing,
     * lacks Notice, or the request throws. The result is non-null unless the stored Notice holds
     * no string.
     */
    public String queryUserNotificationStartsFromUID(String GUID)
    {
        String UserNotificationStarts = "111111";
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName = UserInfoTable;
        HashMap<String, AttributeValue> key = new HashMap<String, AttributeValue>();
        key.put("U_id", new AttributeValue().withS(GUID));
        List<String> attributesToGet = new ArrayList<String>(Arrays.asList("Notice"));
        GetItemRequest getItemRequest = new GetItemRequest().withTableName(tableName).withKey(key).withAttributesToGet(attributesToGet);

        try {
            GetItemResult result = Ddbclient.getItem(getItemRequest);
            Map<String, AttributeValue> item = result.getItem();
            if (item !=null && item.size() > 0) {
                UserNotificationStarts = item.get("Notice").getS();
            } else {
                Log.d("BonRack", "AWSDB_AccessUserInfo::queryUserNotificationStartsFromUID, not exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TagName, "AWSDB_AccessUserInfo::queryUserNotificationStartsFromUID, exception: " + e.getMessage());
        }
        return UserNotificationStarts;
    }

    /**
     * Records a Facebook sign-in. NewBonRackUser chooses between a full put into User_Info through
     * StoreUserInfo, with create_date set to now, and UpdateUserInfo, which keeps create_date and
     * any field not in the map; the web server is told which of the two happened. Both branches
     * then notify the web server with putItem for SocialMedia_User and write the link row.
     */
    public boolean creatAccoount_Facebook(String GUID, String FacebookID, String Name, String Email,boolean NewBonRackUser){
        boolean success = true;
        // One timestamp serves as create_date for the link row and, for a new user, the User_Info
        // row, so the two match.
        String nowDateString = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0.0F));
        // Keys are the names StoreUserInfo, UpdateUserInfo and StoreSoicalUserInfo look up. Since
        // no optional keys are set, an update here writes at most email, name and FB_id.
        Map<String,String> UserData_MapArr = new HashMap<String, String>();
        UserData_MapArr.put("UserGuid",GUID);
        UserData_MapArr.put("UserName",Name);
        UserData_MapArr.put("UserMail",Email);
        UserData_MapArr.put("FacebookID",FacebookID);

        if(NewBonRackUser) {
            StoreUserInfo(UserData_MapArr,"Facebook",nowDateString);
            GlobalAccessSingleton.getInstance().sendInfoToWebServer("User_Info",  GUID, "", "putItem");
            GlobalAccessSingleton.getInstance().sendInfoToWebServer("SocialMedia_User", FacebookID, GUID,"putItem");
        }else {
            UpdateUserInfo(UserData_MapArr,"Facebook");
            GlobalAccessSingleton.getInstance().sendInfoToWebServer("User_Info",  GUID, "", "updateItem");
            GlobalAccessSingleton.getInstance().sendInfoToWebServer("SocialMedia_User", FacebookID, GUID,"putItem");
        }
        // Adds a SocialID entry to UserData_MapArr as a side effect. Its put replaces any earlier
        // row with the same Social_id and U_id, including that row's create_date.
        StoreSoicalUserInfo(UserData_MapArr,"Facebook",nowDateString);
        return success;
    }

    /**
     * Fetches the profile attributes of the User_Info row for UserGuid and logs each one's string
     * value, so number attributes log as null. Returns the raw result for the caller to read, or
     * null on any exception, including one raised while logging the item.
     */
    public GetItemResult GetUserInfo(String UserGuid){
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName =  UserInfoTable;
        HashMap<String, AttributeValue> key= new  HashMap<String, AttributeValue> ();
        key.put("U_id", new AttributeValue().withS(UserGuid));
        // U_id is requested too, so a found row always has at least one attribute; create_date,
        // Tw_id, Twitter_id, iosToken and AndroidRegID are not fetched.
        List<String> attributesToGet = new ArrayList<String>(Arrays.asList("U_id", "FB_id", "SinaWeibo_id","name", "birthday", "comments", "country", "email", "gender", "height", "weight","Notice"));
        GetItemRequest getItemRequest = new GetItemRequest().withTableName(tableName).withKey(key).withAttributesToGet(attributesToGet);

        GetItemResult result=null;
        try {
            result = Ddbclient.getItem(getItemRequest);
            Map<String, AttributeValue> item = result.getItem();
            Log.i(TagName , item.toString());
            for (Map.Entry<String, AttributeValue> attrib : item.entrySet()) {
                Log.i(TagName , attrib.getKey() + " ---> " + attrib.getValue().getS());
            }
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TagName , "exception: " + e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * Writes a complete User_Info row. PutItem replaces any row with the same U_id, so attributes
     * not set in this call, including ones written earlier by UpdateUserInfo, are gone afterwards.
     * Returns false only when the request throws.
     */
    public Boolean StoreUserInfo(Map<String,String> UserData_MapArr,String Platfrom, String DateTime){
        Boolean success = true;
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName =  UserInfoTable;
        Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();

        // U_id, email, name and create_date are always written; each optional field below is added
        // only when its map key is non-null, and map keys differ from attribute names, e.g.
        // UserMail becomes email and iOSToken becomes iosToken.
        item.put("U_id", new AttributeValue().withS(UserData_MapArr.get("UserGuid")));
        item.put("email", new AttributeValue().withS(UserData_MapArr.get("UserMail")));
        item.put("name", new AttributeValue().withS(UserData_MapArr.get("UserName")));
        item.put("create_date", new AttributeValue().withS(DateTime));

        if(UserData_MapArr.get("Birthday") != null) {
            item.put("birthday", new AttributeValue().withS(UserData_MapArr.get("Birthday")));
        }
        if(UserData_MapArr.get("Comments") != null) {
            item.put("comments", new AttributeValue().withS(UserData_MapArr.get("Comments")));
        }
        if(UserData_MapArr.get("Country") != null) {
            item.put("country", new AttributeValue().withS(UserData_MapArr.get("Country")));
        }
        if(UserData_MapArr.get("Gender") != null) {
            item.put("gender", new AttributeValue().withS(UserData_MapArr.get("Gender")));
        }
        if(UserData_MapArr.get("Height") != null) {
            item.put("height", new AttributeValue().withS(UserData_MapArr.get("Height")));
        }
        if(UserData_MapArr.get("iOSToken") != null) {
            item.put("iosToken", new AttributeValue().withS(UserData_MapArr.get("iOSToken")));
        }
        if(UserData_MapArr.get("Weight") != null) {
            item.put("weight", new AttributeValue().withS(UserData_MapArr.get("Weight")));
        }

        // At most one platform column is set, chosen by Platfrom; any other name writes no social
        // ID. The Twitter column written here is Tw_id.
        if(Platfrom.equals("Facebook")) {
            item.put("FB_id", new AttributeValue().withS(UserData_MapArr.get("FacebookID")));
        }else if(Platfrom.equals("SinaWeibo")) {
            item.put("SinaWeibo_id", new AttributeValue().withS(UserData_MapArr.get("SinaWeiboID")));
        }else if(Platfrom.equals("Twitter")) {
            item.put("Tw_id", new AttributeValue().withS(UserData_MapArr.get("TwitterID")));
        }

        PutItemRequest putItemRequest = new PutItemRequest().withTableName(tableName).withItem(item);
        try {
            Ddbclient.putItem(putItemRequest);
            Log.i(TagName , "Store uer data to aws");
        }catch (Exception e) {
            success = false;
            e.printStackTrace();
            Log.e(TagName , "exception: " + e.getMessage());
        }
        return success;
    }

    /**
     * Deletes only the User_Info row for UserGuid; SocialMedia_User rows naming this U_id stay in
     * place until DeleteSoicalUserInfo removes them. DynamoDB does not fail a delete for a missing
     * key, so true also covers that case.
     */
    public Boolean DeleteUserInfo(String UserGuid){
        Boolean success = true;
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName =  UserInfoTable;
        HashMap<String, AttributeValue> key= new  HashMap<String, AttributeValue> ();
        key.put("U_id", new AttributeValue().withS(UserGuid));
        DeleteItemRequest deleteItemRequest = new DeleteItemRequest().withTableName(tableName).withKey(key);
        try {
            Ddbclient.deleteItem(deleteItemRequest);
            Log.i(TagName , "Delete uer data from aws");
        }catch (Exception e) {
            success = false;
            e.printStackTrace();
            Log.e(TagName , "exception: " + e.getMessage());
        }
        return success;
    }

    /**
     * Changes only the User_Info attributes whose map keys are non-null, each with a PUT action,
     * so omitted fields and create_date keep their stored values. UpdateItem creates the row when
     * the U_id is not yet stored, and such a row then has no create_date.
     */
    public Boolean UpdateUserInfo(Map<String,String> UserData_MapArr,String Platfrom){
        Boolean success = true;
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName = UserInfoTable;
        HashMap<String, AttributeValue> key= new  HashMap<String, AttributeValue> ();
        key.put("U_id", new AttributeValue().withS(UserData_MapArr.get("UserGuid")));

        // AndroidRegID is written only here; StoreUserInfo has no counterpart for it.
        Map<String, AttributeValueUpdate> UpdateItem = new HashMap<String, AttributeValueUpdate>();
        if(UserData_MapArr.get("Birthday") != null) {
            UpdateItem.put("birthday", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserData_MapArr.get("Birthday"))));
        }
        if(UserData_MapArr.get("Comments") != null) {
            UpdateItem.put("comments", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserData_MapArr.get("Comments"))));
        }
        if(UserData_MapArr.get("Country") != null) {
            UpdateItem.put("country", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserData_MapArr.get("Country"))));
        }
        if(UserData_MapArr.get("UserMail") != null) {
            UpdateItem.put("email", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserData_MapArr.get("UserMail"))));
        }
        if(UserData_MapArr.get("Gender") != null) {
            UpdateItem.put("gender", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserData_MapArr.get("Gender"))));
        }
        if(UserData_MapArr.get("Height") != null) {
            UpdateItem.put("height", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserData_MapArr.get("Height"))));
        }
        if(UserData_MapArr.get("iOSToken") != null) {
            UpdateItem.put("iosToken", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserData_MapArr.get("iOSToken"))));
        }
        if(UserData_MapArr.get("AndroidRegID") != null) {
            UpdateItem.put("AndroidRegID", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserData_MapArr.get("AndroidRegID"))));
        }
        if(UserData_MapArr.get("UserName") != null) {
            UpdateItem.put("name", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserData_MapArr.get("UserName"))));
        }
        if(UserData_MapArr.get("Weight") != null) {
            UpdateItem.put("weight", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserData_MapArr.get("Weight"))));
        }

        // Platform column chosen by Platfrom; the Twitter attribute written here is Twitter_id.
        if(Platfrom.equals("Facebook")) {
            UpdateItem.put("FB_id", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserData_MapArr.get("FacebookID"))));
        }else if(Platfrom.equals("Twitter")) {
            UpdateItem.put("Twitter_id", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserData_MapArr.get("TwitterID"))));
        }else if(Platfrom.equals("SinaWeibo")) {
            UpdateItem.put("SinaWeibo_id", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserData_MapArr.get("SinaWeiboID"))));
        }

        UpdateItemRequest updateItemRequest = new UpdateItemRequest().withTableName(tableName).withAttributeUpdates(UpdateItem).withKey(key);
        try {
            Ddbclient.updateItem(updateItemRequest);
            Log.i(TagName , "Update uer data to aws");
        }catch (Exception e) {
            success = false;
            e.printStackTrace();
            Log.e(TagName , "exception: " + e.getMessage());
        }
        return success;
    }

    /**
     * Looks up the SocialMedia_User row whose Social_id and U_id both equal the given values.
     * DeleteSoicalUserInfo uses these two as the full key, so the result holds at most one item.
     * Each item is printed to standard output; the result is returned, or null on any exception.
     */
    public QueryResult QueryUserSoicalInfo(String SocialGuid,String UserGuid){
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName = SocialMediaUserTable;
        Map<String, Condition> keyConditions = new HashMap<String, Condition>();

        Condition hashKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(SocialGuid));
        keyConditions.put("Social_id", hashKeyCondition);

        Condition rangeKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(UserGuid));
        keyConditions.put("U_id", rangeKeyCondition);
        List<String> attributesToGet = new ArrayList<String>(Arrays.asList("Social_id", "U_id", "Social_type", "email", "name"));

        // The projection adds email and name to the key fields, but not create_date.
        QueryRequest queryRequest = new QueryRequest().withTableName(tableName).withKeyConditions(keyConditions).withAttributesToGet(attributesToGet)
                .withConsistentRead(true);
        QueryResult result=null;
        try {
            result = Ddbclient.query(queryRequest);
            Map<String, AttributeValue> item;
            for (Iterator<Map<String, AttributeValue>> iterator = result.getItems().iterator(); iterator.hasNext();) {
                item = iterator.next();
                printItem(item);
            }

        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TagName , "exception: " + e.getMessage());
            result = null;
        }

        return result;
    }

    /**
     * Maps Platfrom to its Social_type number, Facebook 1, SinaWeibo 2 and Twitter 3, and copies
     * that platform's ID into the caller's map under SocialID. E.g. FacebookID "42" with UserGuid
     * "g" writes Social_id "42", U_id "g", Social_type 1. PutItem replaces any row with that same
     * key pair.
     */
    public Boolean StoreSoicalUserInfo(Map<String,String> UserSoicalData_MapArr,String Platfrom, String DateTime){
        Boolean success = true;
        String PlatfromTypeNum="";
        if(Platfrom.equals("Facebook")) {
            UserSoicalData_MapArr.put("SocialID",UserSoicalData_MapArr.get("FacebookID"));
            PlatfromTypeNum = "1";
        }else if(Platfrom.equals("SinaWeibo")) {
            UserSoicalData_MapArr.put("SocialID",UserSoicalData_MapArr.get("SinaWeiboID"));
            PlatfromTypeNum = "2";
        }else if(Platfrom.equals("Twitter")) {
            UserSoicalData_MapArr.put("SocialID",UserSoicalData_MapArr.get("TwitterID"));
            PlatfromTypeNum = "3";
        }
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName = SocialMediaUserTable;
        Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();

        item.put("Social_id", new AttributeValue().withS(UserSoicalData_MapArr.get("SocialID")));
        item.put("U_id", new AttributeValue().withS(UserSoicalData_MapArr.get("UserGuid")));
        // Stored as a number so checkExist_SocialID can read it with getN and parse it.
        item.put("Social_type", new AttributeValue().withN(PlatfromTypeNum));
        item.put("email", new AttributeValue().withS(UserSoicalData_MapArr.get("UserMail")));
        item.put("name", new AttributeValue().withS(UserSoicalData_MapArr.get("UserName")));
        item.put("create_date", new AttributeValue().withS(DateTime));

        PutItemRequest putItemRequest = new PutItemRequest().withTableName(tableName).withItem(item);
        try {
            Ddbclient.putItem(putItemRequest);
            Log.i(TagName , "Store uer soical data to aws");
        }catch (Exception e) {
            success = false;
            e.printStackTrace();
            Log.e(TagName , "exception: " + e.getMessage());
        }
        return success;
    }

    /**
     * Removes one link row; both key parts are required because one Social_id can appear with
     * several U_ids.
     */
    public Boolean DeleteSoicalUserInfo(String SocialID,String UserGuid){
        Boolean success = true;
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName = SocialMediaUserTable;
        HashMap<String, AttributeValue> key= new  HashMap<String, AttributeValue> ();
        key.put("Social_id", new AttributeValue().withS(SocialID));
        key.put("U_id", new AttributeValue().withS(UserGuid));
        DeleteItemRequest deleteItemRequest = new DeleteItemRequest().withTableName(tableName).withKey(key);
        try {
            Ddbclient.deleteItem(deleteItemRequest);
            Log.i(TagName , "Delete soical uer data from aws");
        }catch (Exception e) {
            success = false;
            e.printStackTrace();
            Log.e(TagName , "exception: " + e.getMessage());
        }
        return success;
    }

    /**
     * Rewrites Social_type, email and name on the link row for the platform ID and UserGuid,
     * leaving create_date as stored; UpdateItem creates the row if it is absent. Like
     * StoreSoicalUserInfo, it adds SocialID to the caller's map. The U_id here comes from the
     * argument, not from the map's UserGuid.
     */
    public Boolean UpdateSocialUserInfo(Map<String,String> UserSoicalData_MapArr,String Platfrom, String UserGuid){
        Boolean success = true;
        String PlatfromTypeNum="";
        if(Platfrom.equals("Facebook")) {
            UserSoicalData_MapArr.put("SocialID",UserSoicalData_MapArr.get("FacebookID"));
            PlatfromTypeNum = "1";
        }else if(Platfrom.equals("SinaWeibo")) {
            UserSoicalData_MapArr.put("SocialID",UserSoicalData_MapArr.get("SinaWeiboID"));
            PlatfromTypeNum = "2";
        }else if(Platfrom.equals("Twitter")) {
            UserSoicalData_MapArr.put("SocialID",UserSoicalData_MapArr.get("TwitterID"));
            PlatfromTypeNum = "3";
        }
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
        String tableName = SocialMediaUserTable;
        HashMap<String, AttributeValue> key= new  HashMap<String, AttributeValue> ();
        key.put("Social_id", new AttributeValue().withS(UserSoicalData_MapArr.get("SocialID")));
        key.put("U_id", new AttributeValue().withS(UserGuid));

        Map<String, AttributeValueUpdate> UpdateItem = new HashMap<String, AttributeValueUpdate>();
        // Each attribute uses a PUT action, so the stored value is replaced outright.
        UpdateItem.put("Social_type", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withN(PlatfromTypeNum)));
        UpdateItem.put("email", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserSoicalData_MapArr.get("UserMail"))));
        UpdateItem.put("name", new AttributeValueUpdate().withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(UserSoicalData_MapArr.get("UserName"))));

        UpdateItemRequest updateItemRequest = new UpdateItemRequest().withTableName(tableName).withAttributeUpdates(UpdateItem).withKey(key);
        try {
            Ddbclient.updateItem(updateItemRequest);
            Log.i(TagName , "Update Soical uer data to aws");
        }catch (Exception e) {
            success = false;
            e.printStackTrace();
            Log.e(TagName , "exception: " + e.getMessage());
        }
        return success;
    }

    /**
     * Prints one line per attribute, tagging each populated type; a Social_type holding number 1
     * prints "Social_type N=[1]".
     */
    private static void printItem(Map<String, AttributeValue> attributeList) {
        for (Map.Entry<String, AttributeValue> item : attributeList.entrySet()) {
            String attributeName = item.getKey();
            AttributeValue value = item.getValue();
            // println already ends each line; the extra newline appears only after a binary-set
            // value.
            System.out.println(attributeName + " "
                    + (value.getS() == null ? "" : "S=[" + value.getS() + "]")
                    + (value.getN() == null ? "" : "N=[" + value.getN() + "]")
                    + (value.getB() == null ? "" : "B=[" + value.getB() + "]")
                    + (value.getSS() == null ? "" : "SS=[" + value.getSS() + "]")
                    + (value.getNS() == null ? "" : "NS=[" + value.getNS() + "]")
                    + (value.getBS() == null ? "" : "BS=[" + value.getBS() + "] \n"));
        }
    }
}
