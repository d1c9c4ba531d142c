/*
 * Reads, creates, updates and deletes clothing items in the DynamoDB table Closet, each addressed
 * by a user id and an item id. Each public method builds a request from key strings or a
 * ClothItemData and sends it through the DynamoDB client taken from GlobalAccessSingleton at
 * construction. On failure it logs and returns null or false instead of throwing. Writes map
 * ClothItemData fields to named attributes, turning the style, color and photo lists into JSON
 * strings and the gender into a number. ParseSQLResult reverses that mapping, so attribute names
 * must stay identical across the write, update and parse code.
 */
package Database;

import Database.Data.ClothItemData;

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

import library.ConvertDataType;

public class AWSDBAccess_Clothes {

    /**
     * Table name used by every request in this class; its items are addressed by the pair UserId
     * and ItemId, as the keys built in ModifyClothItem and DeleteClothItem show.
     */
    public static final String ClosetTable = "Closet";

    /**
     * Set once by the constructor; each public method sends its request through this client.
     */
    AmazonDynamoDBClient mDdbClient;


    public AWSDBAccess_Clothes()
    {
        // Reads glClientManager from the global singleton, so that manager must be in place before
        // any instance of this class is built.
        mDdbClient = GlobalAccessSingleton.getInstance().glClientManager.ddb();

    }

    /**
     * Returns null when no item matches or when the request or parsing throws.
     */
    public ClothItemData GetClothItemData(String ItemId, String UserId)
    {
        // Stays null unless the query succeeds and ParseSQLResult finds an item.
        ClothItemData ClothData = null;

        Map<String, Condition> keyConditions = new HashMap<String, Condition>();
        // Each key attribute gets its own equality test, so only an item whose UserId and ItemId
        // both match is returned; for example UserId "u1" with ItemId "i7" never matches an item
        // stored under "u1" and "i8".
        Condition hashKeyCondition = new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
                                                            .withAttributeValueList(new AttributeValue().withS(UserId));

        keyConditions.put("UserId", hashKeyCondition);


        Condition rangeKeyCondition = new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(ItemId));
        keyConditions.put("ItemId", rangeKeyCondition);

        // A consistent read makes the query see any write that has already returned, for example
        // an item just stored by WriteClothItem, rather than a possibly older copy.
        QueryRequest queryRequest = new QueryRequest().withTableName(ClosetTable)
                                                                .withKeyConditions(keyConditions).withConsistentRead(true);

        try {
            QueryResult result = mDdbClient.query(queryRequest);
            // Parsing runs inside the try, so an exception thrown by ParseSQLResult, such as one
            // for a stored item lacking ItemGender, also ends as a null result.
            ClothData = ParseSQLResult(result);


        } catch (Exception e) {
            // There was a transient error encountered during execution
            // fail through to simple return value
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Clothes::GetClothItemData, exception: " + e.getMessage());
        }
        return ClothData;
    }

    public boolean WriteClothItem(ClothItemData ItemData)
    {

        // Becomes true only after putItem returns without throwing.
        boolean IsWrite = false;

        // Every field is written as a string attribute except ItemGender, which is a number. Each
        // string field must be non-null: an AttributeValue built from null holds no value, the
        // service rejects the whole put, and the method returns false.
        Map<String, AttributeValue> Item = new HashMap<String, AttributeValue>();
        Item.put("UserId",  new AttributeValue().withS(ItemData.mUserId));
        Item.put("ItemId",  new AttributeValue().withS(ItemData.mItemId));
        Item.put("OwnerId",  new AttributeValue().withS(ItemData.mOwnerUID));
        Item.put("CreateTime", new AttributeValue().withS(ItemData.mCreateTime));
        Item.put("ModifyTime",  new AttributeValue().withS(ItemData.mModifyTime) );
        Item.put("ItemType",  new AttributeValue().withS(ItemData.mType));
        // The int gender is sent as its decimal text because number attributes travel as strings,
        // e.g. 2 becomes "2"; ParseSQLResult reads it back with Integer.valueOf.
        Item.put("ItemGender",  new AttributeValue().withN("" + ItemData.mGender));
        Item.put("ItemTitle",  new AttributeValue().withS(ItemData.mName));
        Item.put("ItemDescribe",  new AttributeValue().withS(ItemData.mComments));
        Item.put("ItemBrand",  new AttributeValue().withS(ItemData.mBrand));
        Item.put("ItemMaterials",  new AttributeValue().withS(ItemData.mMaterials));
        Item.put("ItemPrice",  new AttributeValue().withS(ItemData.mPrice));
        Item.put("ItemLocation",  new AttributeValue().withS(ItemData.mLocation));
        Item.put("ItemStore",  new AttributeValue().withS(ItemData.mStore));
        Item.put("ItemSize",  new AttributeValue().withS(ItemData.mSize));
        // The three list fields are stored as JSON text, and ParseSQLResult turns them back into
        // lists with ConvertJSONStringToArrayList.
        Item.put("ItemStyle",  new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(ItemData.mStyle)));
        Item.put("ItemColor",  new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(ItemData.mColor)));
        Item.put("ItemPhoto",  new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(ItemData.mPhoto)));




        // A put replaces an existing item with the same UserId and ItemId as a whole rather than
        // merging fields, and creates the item if none exists.
        PutItemRequest putItemRequest = new PutItemRequest().withTableName(ClosetTable).withItem(Item);

        try {
            mDdbClient.putItem(putItemRequest);
            IsWrite = true;
            Log.d("BonRack", "AWSDBAccess_Clothes::WriteClothItem(), Write Cloth Item to aws");
        }
        catch (Exception e) {
            // There was a transient error encountered during execution
            // fail through to simple return value
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Clothes::WriteClothItem(), exception: " + e.getMessage());
        }


        return IsWrite;
    }

    public boolean ModifyClothItem(ClothItemData ItemData)
    {

        // Becomes true only after updateItem returns without throwing.
        boolean IsModify = false;
        // UserId and ItemId select the item and are not themselves rewritten by the update.
        HashMap<String,AttributeValue> key = new HashMap<String,AttributeValue>();
        key.put("UserId", new AttributeValue().withS(ItemData.mUserId));
        key.put("ItemId", new AttributeValue().withS(ItemData.mItemId));

        // Specify the attributeUpdates
        Map<String, AttributeValueUpdate> UpdateItem =
                new HashMap<String, AttributeValueUpdate>();
        // The PUT action overwrites each listed attribute, and attributes not in this map keep
        // their stored values. If no item has this key, DynamoDB creates one holding the key and
        // these values.
        UpdateItem.put("OwnerId", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ItemData.mOwnerUID))
        );
        UpdateItem.put("CreateTime", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ItemData.mCreateTime))
        );
        UpdateItem.put("ModifyTime", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ItemData.mModifyTime))
        );
        // DelateTime is written only here. WriteClothItem never sets it and ParseSQLResult never
        // reads it, so it lasts only until a later WriteClothItem replaces the item. The attribute
        // name must stay exactly as spelled for any reader of this table. Only a delete has one:
        // DynamoDB refuses an empty value.
        if (ItemData.mDeleteTime != null) UpdateItem.put("DelateTime", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ItemData.mDeleteTime))
        );
        UpdateItem.put("ItemType", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ItemData.mType))
        );
        UpdateItem.put("ItemGender", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withN("" + ItemData.mGender))
        );
        UpdateItem.put("ItemTitle", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ItemData.mName))
        );
        UpdateItem.put("ItemDescribe", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ItemData.mComments))
        );
        UpdateItem.put("ItemBrand", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ItemData.mBrand))
        );
        UpdateItem.put("ItemMaterials", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ItemData.mMaterials))
        );
        UpdateItem.put("ItemPrice", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ItemData.mPrice))
        );
        UpdateItem.put("ItemLocation", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ItemData.mLocation))
        );
        UpdateItem.put("ItemStore", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ItemData.mStore))
        );
        UpdateItem.put("ItemSize", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ItemData.mSize))
        );
        // Lists are serialised exactly as in WriteClothItem, so ParseSQLResult reads items written
        // by either method the same way.
        UpdateItem.put("ItemStyle", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(ItemData.mStyle)))
        );
        UpdateItem.put("ItemColor", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(ItemData.mColor)))
        );
        UpdateItem.put("ItemPhoto", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT).withValue(new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(ItemData.mPhoto)))
        );




        // Create the request to execute UpdateItem
        // on the Closet table
        UpdateItemRequest updateItemRequest =
                new UpdateItemRequest().withTableName(ClosetTable)
                        .withAttributeUpdates(UpdateItem).withKey(key);


        try {
            // A null string field in ItemData or a service error throws here and is reported only
            // through the false return.
            mDdbClient.updateItem(updateItemRequest);
            Log.d("BonRack", "AWSDBAccess_Clothes::ModifyClothItem(), Update Cloth data to aws");
            IsModify = true;
        }
        catch (Exception e) {
            // There was a transient error encountered during execution
            // fail through to simple return value
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Clothes::ModifyClothItem(), exception: " + e.getMessage());
        }
        return IsModify;
    }

    public boolean DeleteClothItem(String UserId, String ItemId)
    {
        Log.d("BonRack", "AWSDBAccess_Clothes::DeleteClothItem()");

        boolean IsDelete = false;

        HashMap<String,AttributeValue> key = new HashMap<String,AttributeValue>();
        key.put("UserId", new AttributeValue().withS(UserId));
        key.put("ItemId", new AttributeValue().withS(ItemId));

        DeleteItemRequest deleteItemRequest = new DeleteItemRequest()
                .withTableName(ClosetTable).withKey(key);

        try {
            mDdbClient.deleteItem(deleteItemRequest);
            // True after any completed request, including when no item had this key, since
            // DynamoDB treats deleting an absent item as success.
            IsDelete = true;
            Log.d("BonRack", "AWSDBAccess_Clothes::DeleteClothItem(), Delete Cloth Item from aws");
        }
        catch (Exception e) {
            // There was a transient error encountered during execution
            // fail through to simple return value
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Clothes::DeleteClothItem(), exception: " + e.getMessage());
        }
        return IsDelete;
    }
    /**
     * Both key conditions are equalities, so the query returns at most one item. With zero items
     * the result is null.
     */
    private ClothItemData ParseSQLResult(QueryResult result) {
        // The null case needs no guard in the loop: with no items the loop body never runs, so
        // ItemData is never dereferenced.
        ClothItemData ItemData = result.getItems().isEmpty() ? null : new ClothItemData();

        // If the result ever held several items, each pass would overwrite the fields and the last
        // item would win.
        for (Map<String, AttributeValue> item : result.getItems()) {

            // CheckIsNull turns an absent attribute into an empty string, so a missing attribute
            // does not leave these fields null.
            ItemData.mItemId =  CheckIsNull(item.get("ItemId"));
            ItemData.mUserId = CheckIsNull(item.get("UserId"));
            ItemData.mOwnerUID =      CheckIsNull(item.get("OwnerId"));
            ItemData.mCreateTime =  CheckIsNull(item.get("CreateTime"));
            ItemData.mModifyTime =  CheckIsNull(item.get("ModifyTime"));
            ItemData.mType =  CheckIsNull(item.get("ItemType"));
            ItemData.mName =  CheckIsNull(item.get("ItemTitle"));
            ItemData.mComments =  CheckIsNull(item.get("ItemDescribe"));
            ItemData.mBrand =  CheckIsNull(item.get("ItemBrand"));
            ItemData.mMaterials =  CheckIsNull(item.get("ItemMaterials"));
            ItemData.mLocation =  CheckIsNull(item.get("ItemLocation"));
            ItemData.mStore =  CheckIsNull(item.get("ItemStore"));
            ItemData.mPrice =  CheckIsNull(item.get("ItemPrice"));
            // Unlike the fields above, a missing ItemSize leaves mSize at whatever the
            // ClothItemData constructor set rather than an empty string.
            if (item.get("ItemSize") != null) ItemData.mSize = item.get("ItemSize").getS();
            // The JSON text written by WriteClothItem and ModifyClothItem is turned back into
            // lists; a missing attribute reaches the converter as an empty string.
            ItemData.mColor =  ConvertDataType.ConvertJSONStringToArrayList(CheckIsNull(item.get("ItemColor")));
            ItemData.mPhoto =  ConvertDataType.ConvertJSONStringToArrayList(CheckIsNull(item.get("ItemPhoto")));
            ItemData.mStyle =  ConvertDataType.ConvertJSONStringToArrayList(CheckIsNull(item.get("ItemStyle")));
            // ItemGender has no null check: if the attribute is absent, get returns null and this
            // call throws, which GetClothItemData catches before returning null.
            ItemData.mGender =  Integer.valueOf(item.get("ItemGender").getN());



        }

        return ItemData;
    }
    /**
     * Returns an attribute's string value, or an empty string when the attribute is absent; for an
     * attribute stored with a non-string type, getS returns null.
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
