/*
 * Reads and writes runway posts and their comments in two DynamoDB tables, using a client taken
 * from a global singleton when the object is built. Write methods build an attribute map from a
 * data object and send a put request. Read methods send a consistent-read query with equality
 * conditions on both key attributes, then copy the returned items into a data object through a
 * private parser. List fields are stored as JSON strings through ConvertDataType and turned back
 * into lists on read. Every network call catches any exception, logs it, and reports failure
 * through a false, empty or null return instead of throwing.
 */
package Database;

import Database.Data.RunwayPostCommentData;
import Database.Data.RunwayPostData;

import android.util.Log;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.DeleteItemRequest;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.zalratix.BonRack.GlobalAccessSingleton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import library.ConvertDataType;

public class AWSDBAccess_Runway {
    public static final String RunwayPostTable = "RunwayPost";

    /**
     * Set once in the constructor from the singleton's client manager and shared by every request
     * method.
     */
    AmazonDynamoDBClient mDdbClient;

    public AWSDBAccess_Runway(){
        mDdbClient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
    }

    /**
     * Returns true only when putItem returns without an exception. Null string and list fields are
     * left out of the item. Because a DynamoDB put replaces the whole item, rewriting a post with
     * a field left null removes that attribute from the stored post.
     */
    public boolean WriteRunwayPost(RunwayPostData PostData){
        boolean IsWrite=false;

        // Add an item
        Map<String,AttributeValue> item = new HashMap<String,AttributeValue>();
        if(PostData.RunwayId!=null)
            item.put("RunwayId", new AttributeValue().withS(PostData.RunwayId));
        if(PostData.UserId!=null)
            item.put("UserId", new AttributeValue().withS(PostData.UserId));
        if(PostData.CreateTime!=null)
            item.put("CreateTime", new AttributeValue().withS(PostData.CreateTime));
        if(PostData.ModifyTime!=null)
            item.put("ModifyTime", new AttributeValue().withS(PostData.ModifyTime));
        if(PostData.RunwayDescribe!=null)
            item.put("RunwayDescribe", new AttributeValue().withS(PostData.RunwayDescribe));
        // Each of the three id lists is stored as one string attribute holding JSON text, and
        // ParseRunwayPostSQLResult converts it back into a list.
        if(PostData.ClothesItemIds != null)
            item.put("ClothesItemIds", new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(PostData.ClothesItemIds)));
        if(PostData.ClothesOwnerIds != null)
            item.put("ClothesOwnerIds", new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(PostData.ClothesOwnerIds)));
        if(PostData.PhotoIds != null)
            item.put("PhotoIds", new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(PostData.PhotoIds)));

        PutItemRequest putItemRequest = new PutItemRequest()
                .withTableName(RunwayPostTable)
                .withItem(item);

        try {
            mDdbClient.putItem(putItemRequest);
            Log.d("BonRack", "AWSDBAccess_Runway::WriteRunwayPost(), Store item to aws");
            IsWrite=true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Runway::WriteRunwayPostComment(), exception: " + e.getMessage());
        }

        return IsWrite;
    }

    /**
     * Matches on both UserId (hash key) and RunwayId (range key) and asks only for RunwayDescribe.
     * If several items came back, the last one's value is kept.
     */
    public String GetRunwayPostDescribe(String UserId,String RunwayId){
        Map<String, Condition> keyConditions = new HashMap<>();
        // hash key condition
        Condition hashKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(UserId));
        keyConditions.put("UserId", hashKeyCondition);
        // range key condition
        Condition rangeKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(RunwayId));
        keyConditions.put("RunwayId", rangeKeyCondition);

        QueryRequest queryRequest = new QueryRequest()
                .withTableName(RunwayPostTable)
                .withKeyConditions(keyConditions)
                .withAttributesToGet(Arrays.asList("RunwayDescribe"))
                .withConsistentRead(true);

        // Defaults to an empty string, so the caller gets "" rather than null when nothing
        // matches, the attribute is absent, or the query throws.
        String Describe="";
        try{
            QueryResult result = mDdbClient.query(queryRequest);

            for(Map<String, AttributeValue> map:result.getItems())
            {
                Describe = CheckIsNull(map.get("RunwayDescribe"));
            }
        }
        catch(Exception e){
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Runway::GetRunwayPostDescribe(), exception: " + e.getMessage());
        }

        return Describe;
    }

    /**
     * Returns null only when the query throws. If no item matches, the parser still returns a new
     * RunwayPostData with none of its fields filled from the result, so callers cannot use null to
     * detect a missing post.
     */
    public RunwayPostData GetRunwayPostData(String UserId,String RunwayId){
        RunwayPostData PostData=null;
        Map<String, Condition> keyConditions = new HashMap<>();
        // hash key condition
        Condition hashKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(UserId));
        keyConditions.put("UserId", hashKeyCondition);
        // range key condition
        Condition rangeKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(RunwayId));
        keyConditions.put("RunwayId", rangeKeyCondition);

        QueryRequest queryRequest = new QueryRequest()
                .withTableName(RunwayPostTable)
                .withKeyConditions(keyConditions)
                .withConsistentRead(true);


        try{
            QueryResult result = mDdbClient.query(queryRequest);
            // The parse runs inside the try, so an exception from ConvertDataType is also caught
            // here and leaves PostData null.
            PostData = ParseRunwayPostSQLResult(result);
        }
        catch(Exception e){
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Runway::GetRunwayPostData(), exception: " + e.getMessage());
        }

        return PostData;
    }

    /**
     * Copies the attributes of each returned item into the same object, so with several items the
     * last one overwrites the earlier ones. Missing string attributes become "" through
     * CheckIsNull. The list fields are parsed from that string, so an absent list attribute
     * reaches ConvertJSONStringToArrayList as "".
     */
    private RunwayPostData ParseRunwayPostSQLResult(QueryResult result){
        RunwayPostData PostData=new RunwayPostData();
        for(Map<String, AttributeValue> item:result.getItems())
        {
            PostData.UserId = CheckIsNull(item.get("UserId"));
            PostData.RunwayId = CheckIsNull(item.get("RunwayId"));
            PostData.RunwayDescribe = CheckIsNull(item.get("RunwayDescribe"));
            PostData.CreateTime = CheckIsNull(item.get("CreateTime"));
            PostData.ModifyTime = CheckIsNull(item.get("ModifyTime"));
            PostData.PhotoIds = ConvertDataType.ConvertJSONStringToArrayList(CheckIsNull(  item.get("PhotoIds")  ));
            PostData.ClothesItemIds = ConvertDataType.ConvertJSONStringToArrayList(CheckIsNull(  item.get("ClothesItemIds")  ));
            PostData.ClothesOwnerIds = ConvertDataType.ConvertJSONStringToArrayList(CheckIsNull(  item.get("ClothesOwnerIds")  ));
        }

        return PostData;
    }

    /**
     * Comments are keyed by RunwayId as the hash key and CommentTime as the range key, as the
     * delete key and the query conditions below both show.
     */
    public static final String RunwayCommentTable = "RunwayComment";

    /**
     * CommentType is always written as a number attribute, even when the other fields are null.
     * Only type 1 stores CommentContent and CommentIndex. ParseRunwayCommentSQLResult mirrors this
     * by reading those two attributes only for type 1, so both methods must agree on that type
     * value.
     */
    public boolean WriteRunwayPostComment(RunwayPostCommentData PostComment){
        boolean IsWrite=false;

        // Add an item
        Map<String,AttributeValue> item = new HashMap<String,AttributeValue>();
        if(PostComment.RunwayId!=null)
            item.put("RunwayId", new AttributeValue().withS(PostComment.RunwayId));
        if(PostComment.CommentTime!=null)
            item.put("CommentTime", new AttributeValue().withS(PostComment.CommentTime));
        if(PostComment.UserId!=null)
            item.put("UserId", new AttributeValue().withS(PostComment.UserId));
        // withN takes the number as text, so the int is concatenated with "" to produce, for
        // example, "1" for type 1.
        item.put("CommentType", new AttributeValue().withN(""+PostComment.CommentType));

        if(PostComment.CommentType==1) {
            if (PostComment.CommentText != null)
                item.put("CommentContent", new AttributeValue().withS(PostComment.CommentText));
            // CommentIndex is written for type 1 even when CommentText is null, because only the
            // content is guarded by a null check.
            item.put("CommentIndex", new AttributeValue().withN(""+PostComment.CommentIndex));
        }

        PutItemRequest putItemRequest = new PutItemRequest()
                .withTableName(RunwayCommentTable)
                .withItem(item);

        try {
            mDdbClient.putItem(putItemRequest);
            Log.d("BonRack", "AWSDBAccess_Runway::WriteRunwayPostComment(), Store item to aws");
            IsWrite=true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Runway::WriteRunwayPostComment(), exception: " + e.getMessage());
        }
        return IsWrite;
    }

    /**
     * Deletes by the full RunwayId and CommentTime key. A DynamoDB delete of a key that does not
     * exist does not raise an error, so true means the request completed, not that a comment was
     * actually removed.
     */
    public boolean DeleteRunwayPostComment(String RunwayId,String CommentTime){
        boolean IsDelete=false;

        HashMap<String,AttributeValue> key = new HashMap<String,AttributeValue>();
        key.put("RunwayId", new AttributeValue().withS(RunwayId));
        key.put("CommentTime", new AttributeValue().withS(CommentTime));

        DeleteItemRequest deleteItemRequest = new DeleteItemRequest()
                .withTableName(RunwayCommentTable)
                .withKey(key);

        try {
            mDdbClient.deleteItem(deleteItemRequest);
            Log.d("BonRack", "AWSDBAccess_Runway::DeleteRunwayPostComment(), Delete Comment data from aws");
            IsDelete=true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Runway::DeleteRunwayPostComment(), exception: " + e.getMessage());
        }
        return IsDelete;
    }

    /**
     * Checks getCount before parsing, unlike GetRunwayPostData. It therefore returns null both
     * when no comment matches and when the query throws.
     */
    public RunwayPostCommentData GetRunwayCommentData(String RunwayId,String CommentTime){
        RunwayPostCommentData CommentData=null;
        Map<String, Condition> keyConditions = new HashMap<>();
        // hash key condition
        Condition hashKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(RunwayId));
        keyConditions.put("RunwayId", hashKeyCondition);
        // range key condition
        Condition rangeKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(CommentTime));
        keyConditions.put("CommentTime", rangeKeyCondition);

        QueryRequest queryRequest = new QueryRequest()
                .withTableName(RunwayCommentTable)
                .withKeyConditions(keyConditions)
                .withConsistentRead(true);


        try{
            QueryResult result = mDdbClient.query(queryRequest);
            if(result.getCount()>0)
                CommentData = ParseRunwayCommentSQLResult(result);
        }
        catch(Exception e){
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Runway::GetRunwayPostDescribe(), exception: " + e.getMessage());
        }

        return CommentData;
    }

    /**
     * CommentType and CommentIndex are not routed through CheckIsNull. If either attribute is
     * missing, the resulting exception leaves this method and is caught in GetRunwayCommentData,
     * which then returns null.
     */
    private RunwayPostCommentData ParseRunwayCommentSQLResult(QueryResult result){
        RunwayPostCommentData CommentData=new RunwayPostCommentData();
        for(Map<String, AttributeValue> item:result.getItems())
        {
            CommentData.RunwayId=CheckIsNull(item.get("RunwayId"));
            CommentData.CommentTime=CheckIsNull(item.get("CommentTime"));
            CommentData.UserId=CheckIsNull(item.get("UserId"));
            // Integer.valueOf parses the number's text form, so "1" becomes 1. This matches the
            // ""+CommentType text written by WriteRunwayPostComment.
            CommentData.CommentType=Integer.valueOf(item.get("CommentType").getN());

            if(CommentData.CommentType==1) {
                CommentData.CommentText=CheckIsNull(item.get("CommentContent"));
                CommentData.CommentIndex=Integer.valueOf(item.get("CommentIndex").getN());
            }

        }

        return CommentData;
    }

    /**
     * Turns an absent attribute into "" instead of null. For an attribute that is present it
     * returns getS(), which is null when the attribute holds a non-string type such as a number.
     */
    private String CheckIsNull(AttributeValue attributeValue){
        String value="";
        if(attributeValue!=null)
            value = attributeValue.getS();

        return value;
    }

}
