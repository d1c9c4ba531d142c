/*
 * Reads, writes, updates and deletes one record per ordered pair of user ids in the DynamoDB table
 * Friend_Status, keyed by ID1 and ID2 and holding the number attributes Status and Issue_Time.
 * Each public method builds its request from a FriendsData or two id strings and runs it on the
 * client fetched from GlobalAccessSingleton when the object is created. Any exception becomes a
 * logged false or null. GetFriendData passes its query result to ParseSQLResult, which copies the
 * stored attributes back into a FriendsData.
 */
package Database;

import Database.Data.FriendsData;

import android.util.Log;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeAction;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.AttributeValueUpdate;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.DeleteItemRequest;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.zalratix.BonRack.GlobalAccessSingleton;

import java.util.HashMap;
import java.util.Map;

public class AWSDBAccess_Friend {
    /**
     * Table every request in this class targets; records are addressed by the pair ID1 and ID2.
     */
    public static final String FriendTable = "Friend_Status";

    /**
     * Fetched from the global singleton while the object is being constructed, so its client
     * manager must already exist at that point.
     */
    AmazonDynamoDBClient mDdbClient =  GlobalAccessSingleton.getInstance().glClientManager.ddb();


    public FriendsData GetFriendData(String UserId, String FriendId)
    {
        Log.d("BonRack", "AWSDBAccess_Friend::GetFriendData()");

        FriendsData FriendData = null;

        Map<String, Condition> keyConditions = new HashMap<String, Condition>();
        Condition hashKeyCondition = new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(UserId));

        // ID1 takes the UserId argument and ID2 takes FriendId, so the record for (A, B) is a
        // different record from the one for (B, A).
        keyConditions.put("ID1", hashKeyCondition);

        Condition rangeKeyCondition = new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(FriendId));
        keyConditions.put("ID2", rangeKeyCondition);

        // A consistent read returns the latest committed state of the pair, so a status written
        // just before this call is seen.
        QueryRequest queryRequest = new QueryRequest().withTableName(FriendTable)
                .withKeyConditions(keyConditions).withConsistentRead(true);

        try {
            QueryResult result = mDdbClient.query(queryRequest);
            // Exceptions thrown while parsing, such as one for a record lacking Status, are caught
            // below as well and leave FriendData null.
            FriendData = ParseSQLResult(result);


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Friend::GetFriendData(), exception: " + e.getMessage());
        }

        return FriendData;
    }

    public boolean WriteFriendData(FriendsData FriendData)
    {
        boolean IsWrite = false;
        Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();

        // A null id is left out of the map, but ID1 and ID2 form the record's key, so a put
        // missing either one is rejected by DynamoDB and the method returns false.
        if(FriendData.mUserId != null) {
            item.put("ID1", new AttributeValue().withS(FriendData.mUserId));
        }
        if(FriendData.mUID2 != null) {
            item.put("ID2", new AttributeValue().withS(FriendData.mUID2));
        }
        // Both values are number attributes, so mStatus and mActionDatetime must hold numeric text
        // such as "1"; non-numeric text makes the put fail and the method returns false.
        item.put("Status", new AttributeValue().withN(FriendData.mStatus));
        item.put("Issue_Time", new AttributeValue().withN(FriendData.mActionDatetime));


        PutItemRequest putItemRequest = new PutItemRequest().withTableName(FriendTable).withItem(item);

        try {
            mDdbClient.putItem(putItemRequest);
            Log.d("BonRack", "AWSDBAccess_Friend::WriteFriendData(), Store item to aws");
            IsWrite = true;
        }
        catch (Exception e) {
            // There was a transient error encountered during execution
            // fail through to simple return value
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Friend::WriteFriendData(), exception: " + e.getMessage());
        }
        return IsWrite;
    }

    public boolean ModifyFriendData(FriendsData FriendData)
    {
        Log.d("BonRack", "AWSDBAccess_Friend::ModifyFriendData()");

        HashMap<String,AttributeValue> key = new HashMap<String,AttributeValue>();
        // The two ids only select the record; the update rewrites Status and Issue_Time and
        // nothing else.
        key.put("ID1", new AttributeValue().withS(FriendData.mUserId));
        key.put("ID2", new AttributeValue().withS(FriendData.mUID2));

        // Specify the attributeUpdates
        Map<String, AttributeValueUpdate> UpdateFriend =
                new HashMap<String, AttributeValueUpdate>();
        // PUT overwrites each attribute; if no record has this key, DynamoDB creates one holding
        // the key and these two values.
        UpdateFriend.put("Status", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withN(FriendData.mStatus))
        );
        UpdateFriend.put("Issue_Time", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withN(FriendData.mActionDatetime))
        );


        // Create the request to execute UpdateItem
        // on the Friend_Status table
        UpdateItemRequest updateItemRequest =
                new UpdateItemRequest().withTableName(FriendTable)
                        .withAttributeUpdates(UpdateFriend).withKey(key);

        boolean IsModify;
        try {
            mDdbClient.updateItem(updateItemRequest);
            Log.d("BonRack", "AWSDBAccess_Friend::ModifyFriendData(), Update user friend to aws");
            IsModify = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            IsModify = false;
            Log.e("BonRack", "AWSDBAccess_Friend::ModifyFriendData() exception: " + e.getMessage());
        }

        return IsModify;
    }

    public boolean DeleteFriendData(String UserId, String FriendId)
    {
        boolean IsDelete = false;
        HashMap<String,AttributeValue> key = new HashMap<String,AttributeValue>();
        key.put("ID1", new AttributeValue().withS(UserId));
        key.put("ID2", new AttributeValue().withS(FriendId));


        DeleteItemRequest deleteItemRequest = new DeleteItemRequest()
                .withTableName(FriendTable).withKey(key);

        try {
            mDdbClient.deleteItem(deleteItemRequest);
            Log.d("BonRack", "AWSDBAccess_Friend::DeleteFriendData(), Delete Friend request data from aws");
            // True after any completed request, including when no record had this key, since
            // deleting an absent item is not an error.
            IsDelete = true;

        }
        catch (Exception e) {
            // There was a transient error encountered during execution
            // fail through to simple return value
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Friend::DeleteFriendData, exception: " + e.getMessage());

        }
        return IsDelete;
    }



    private FriendsData ParseSQLResult(QueryResult result) {
        Log.d("BonRack", "AWSDBAccess_Friend::ParseSQLResult()");

        // Created before the loop, so an empty result returns this object unchanged from
        // construction rather than null; GetFriendData therefore returns null only after an
        // exception.
        FriendsData FriendData = new FriendsData();


        for(Map<String, AttributeValue> item : result.getItems()){
            Log.d("BonRack", "AWSDBAccess_Friend::ParseSQLResult()");
            FriendData.mUserId =  CheckIsNull(item.get("ID1"));
            FriendData.mUID2 =  CheckIsNull(item.get("ID2"));
            // Status and Issue_Time are read without null checks, so a record missing either one
            // throws here, and GetFriendData turns that into null.
            FriendData.mStatus =  item.get("Status").getN();
            FriendData.mActionDatetime =  item.get("Issue_Time").getN();
        }
        return FriendData;
    }

    /**
     * Returns an attribute's string value, or an empty string when the attribute is absent.
     */
    private String CheckIsNull(AttributeValue attributeValue)
    {
        String value = "";

        if(attributeValue != null)
        {
            value = attributeValue.getS();
        }
        return value;
    }
}
