/*
 * Reads and writes a user's clothing records in the DynamoDB table named by ClothesTable, whose
 * items are keyed by the user id in UID plus Item_id. The read methods build key-condition queries
 * and map each returned attribute map onto a ClothItemData through the private getters, which turn
 * an absent attribute into an empty string, empty list, false or 0. The write methods do the
 * reverse, encoding booleans as the numbers "1" and "0" and string lists as string sets, so values
 * written here read back through the same getters. Network failures are caught, logged and
 * reported through the return value: the list gathered so far, false, or null.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.Misc;

/**
 * Keeps no per-call state beyond the client, so one instance can serve any number of reads and
 * writes in turn.
 */
public class AWSDB_AccessClothes {

    /**
     * Every request built in this class targets this table.
     */
    public static final String ClothesTable = "Wardrobe_info";
    private final String TagName;
    /**
     * Set once in the constructor; queryItemsByOwnerUID, QueryUserItem, StoreUserItem and
     * UpdateUserItem use it, while checkItemExist and DeleteUserItem fetch a client from the
     * singleton on each call instead.
     */
    AmazonDynamoDBClient mDdbClient;

    public AWSDB_AccessClothes() {
        TagName = "testBonRack";
        // The singleton's client manager must be ready before an instance is built, because this
        // field is read only here and never refreshed.
        mDdbClient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
    }

    /**
     * Returns an empty string in place of a missing attribute; a present attribute yields its
     * getS() text unchanged.
     */
    private String getStringCheckNull(AttributeValue attiValue) {
        String strAtti = "";
        if (null != attiValue) {
            strAtti = attiValue.getS();
        } else {
            strAtti = "";
        }
        return strAtti;
    }

    /**
     * Copies the string set stored under key into a new list, so the returned list is independent
     * of the attribute's own list. It returns an empty list when the key is absent, when the
     * attribute holds no string set, or when reading throws.
     */
    private ArrayList<String> getStringSetCheckNull(Map<String, AttributeValue> item, String key) {
        ArrayList<String> strAtti = new ArrayList<>();

        try {
            AttributeValue attiValue = item.get(key);
            if (attiValue != null) {
                List<String> array = attiValue.getSS();
                // getSS() is null when the attribute holds another type, for example a plain
                // string.
                if (null == array) {
                    strAtti = new ArrayList<>();
                } else {
                    strAtti = new ArrayList<>(array);
                }
            } else {
                strAtti = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            strAtti =  new ArrayList<>();
        }
        return strAtti;
    }

    /**
     * Reads the 0/1 number encoding written by StoreUserItem and UpdateUserItem: only the exact
     * text "1" gives true, so "0", "2" or "1.0" all give false, as does a missing attribute.
     */
    private boolean getbooleanCheckNull(AttributeValue attiValue) {
        boolean bret = false;
        if (null != attiValue) {
            if (attiValue.getN().equals("1")) {
                bret = true;
            } else {
                bret = false;
            }
        } else {
            bret = false;
        }
        return bret;
    }

    /**
     * A missing attribute gives 0; otherwise the number text is handed to
     * Misc.ConvertStringToNonEmptyInteger for conversion.
     */
    private Integer getIntegerCheckNull(AttributeValue attiValue) {
        Integer nVal = 0;
        if (null != attiValue) {
            nVal = Misc.ConvertStringToNonEmptyInteger(attiValue.getN());
        } else {
            nVal = 0;
        }
        return nVal;
    }

    /*
     * Returns the owner's items; with onlyPublic set, only the publicly shared ones.
     */
	public ArrayList<ClothItemData> queryItemsByOwnerUID(
            String ownerGuid, String myGuid, boolean onlyPublic) {

        ArrayList<ClothItemData> clothesArray = new ArrayList<>();

        // Only the partition key is constrained, so the query matches every item stored under
        // ownerGuid whatever its Item_id.
        Map<String, Condition> keyConditions = new HashMap<>();
        Condition hashKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(ownerGuid));
        keyConditions.put("UID", hashKeyCondition);
        // Consistent read makes writes finished just before this call visible; the same request
        // object is reused for every page below.
        QueryRequest queryRequest = new QueryRequest()
                .withTableName(ClothesTable)
                .withKeyConditions(keyConditions).withConsistentRead(true);
        try {
            QueryResult result = mDdbClient.query(queryRequest);
            // A query answers one page at a time; each LastEvaluatedKey asks for the next.
            List<Map<String, AttributeValue>> items = new ArrayList<>(result.getItems());
            // withExclusiveStartKey changes queryRequest in place, so each pass resumes after the
            // previous page; the loop ends once a page comes back without a LastEvaluatedKey.
            while (result.getLastEvaluatedKey() != null) {
                result = mDdbClient.query(queryRequest.withExclusiveStartKey(result.getLastEvaluatedKey()));
                items.addAll(result.getItems());
            }
            // Each attribute goes through a null-tolerant getter, so an item lacking, say, Price
            // and Style still becomes a full ClothItemData with an empty Price and an empty Style
            // list.
            for (Map<String, AttributeValue> item : items) {
                ClothItemData clothitem = new ClothItemData();

                clothitem.mItemId = getStringCheckNull(item.get("Item_id"));
                clothitem.mBrand = getStringCheckNull(item.get("Brand"));
                clothitem.mSale = getbooleanCheckNull(item.get("CanSale"));
                clothitem.mSwap = getbooleanCheckNull(item.get("CanSwap"));
                clothitem.mColor = getStringSetCheckNull(item, "Color");
                clothitem.mComments = getStringCheckNull(item.get("Comments"));
                clothitem.mElements = getStringCheckNull(item.get("Elements"));
                clothitem.mFlag = getIntegerCheckNull(item.get("Flag"));
                clothitem.mGender = getIntegerCheckNull(item.get("Gender"));
                clothitem.mGroupID = getStringCheckNull(item.get("ItemGroupUid"));
                clothitem.mLocation = getStringCheckNull(item.get("Location"));
                clothitem.mMaterials = getStringCheckNull(item.get("Materials"));
                clothitem.mName = getStringCheckNull(item.get("Name"));
                clothitem.mOwn = getbooleanCheckNull(item.get("OwnItem"));
                clothitem.mOwnerUID = getStringCheckNull(item.get("OwnerUid"));
                clothitem.mPrice = getStringCheckNull(item.get("Price"));
                clothitem.mShareFriends = getbooleanCheckNull(item.get("ShareFriends"));
                clothitem.mSharePublic = getbooleanCheckNull(item.get("SharePublic"));
                clothitem.mSize = getStringCheckNull(item.get("Size"));
                clothitem.mStore = getStringCheckNull(item.get("Store"));
                clothitem.mCreateTime = getStringCheckNull(item.get("StoreTime"));
                clothitem.mStyle = getStringSetCheckNull(item, "Style");
                clothitem.mSubtype = getStringCheckNull(item.get("SubType"));
                clothitem.mType = getStringCheckNull(item.get("Type"));

                // An item just read from the table starts with all three state flags cleared.
                clothitem.mDeleted = false;
                clothitem.mNew = false;
                clothitem.mModified = false;

                if (clothitem.mOwnerUID.equals(myGuid)) {
                }

                // Filtering happens on the client after all pages are fetched. For example, three
                // stored items whose SharePublic is 1, 0 and absent give a list of one when
                // onlyPublic is true and three when it is false.
                if (onlyPublic) {
                    if (clothitem.mSharePublic) {
                    	clothesArray.add(clothitem);
                    }
                } else {
                    clothesArray.add(clothitem);
                }

            } // end for items

        }  catch (Exception e) {
            // An exception stops the remaining pages and items; the caller gets whatever
            // clothesArray already holds, which is empty if a query call itself failed.
            e.printStackTrace();
            Log.e("testBonRack", "AWSDB_AccessClothes::queryItemsByOwnerUID() exception: " + e.getMessage());
        }
        return clothesArray;
    }

    /**
     * Answers whether an item with this owner and item id is stored by querying on both key parts;
     * with both conditions set to EQ, the result count is 0 or 1.
     */
    public boolean checkItemExist(String ClosetItemGuid,String ClosetItemOwmerGuid){

        boolean ItemExist = false;

        // Fetches the client from the singleton for this call rather than using mDdbClient.
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance()
                .glClientManager.ddb();

        Map<String, Condition> keyConditions = new HashMap<>();
        Condition hashKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(ClosetItemOwmerGuid));
        keyConditions.put("UID", hashKeyCondition);

        // The EQ condition on Item_id narrows the owner's items down to the single requested one.
        Condition rangeKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(ClosetItemGuid));
        keyConditions.put("Item_id", rangeKeyCondition);

        QueryRequest queryRequest = new QueryRequest()
                .withTableName(ClothesTable)
                .withKeyConditions(keyConditions)
                .withConsistentRead(true);

        try {
        QueryResult result = Ddbclient.query(queryRequest);

        if(result.getCount() > 0){
            ItemExist = true;
        }else{
            ItemExist = false;
        }

        } catch (Exception e) {
            e.printStackTrace();
            // A failed query leaves ItemExist false, the same answer as a missing item, so the
            // return value alone can't tell the two apart.
            Log.e("testBonRack", "AWSDB_AccessClothes::checkItemExist() exception: " + e.getMessage());
        }

        return ItemExist;
    }


    /**
     * Fetches one item by user id and item id. Only the attributes in attributesToGet are
     * requested, so fields not listed there, such as CanSale, Location or SubType, keep the
     * initial values of a new ClothItemData.
     */
    public ClothItemData QueryUserItem(String UserId,String ItemId){

        Map<String, Condition> keyConditions = new HashMap<>();
        Condition hashKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(UserId));
        keyConditions.put("UID", hashKeyCondition);

        Condition rangeKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(ItemId));
        keyConditions.put("Item_id", rangeKeyCondition);

        // Projection list: DynamoDB returns only these attributes. A field added to the mapping
        // below also needs its name here, or its getter always sees a missing attribute and falls
        // back to its default.
        List<String> attributesToGet = new ArrayList<String>(Arrays.asList("Item_id","Brand","Comments","Flag","Gender","Materials","Name","OwnItem","OwnerUid",
                "Price","ShareFriends","SharePublic","Size","Store","StoreTime","Type","Color","Style"));

        QueryRequest queryRequest = new QueryRequest()
                .withTableName(ClothesTable)
                .withKeyConditions(keyConditions)
                .withAttributesToGet(attributesToGet)
                .withConsistentRead(true);

        ClothItemData data = null;

        try {
            QueryResult result = mDdbClient.query(queryRequest);
            // The object is created before the loop, so a key with no stored item yields a
            // ClothItemData with only its initial values rather than null; null is returned only
            // when the query throws.
            data = new ClothItemData();

            // With both key parts fixed, at most one item comes back, so this loop runs zero or
            // one time.
            for (Map<String, AttributeValue> item : result.getItems()) {

                data.mItemId = getStringCheckNull(item.get("Item_id"));
                data.mBrand = getStringCheckNull(item.get("Brand"));
                data.mColor = getStringSetCheckNull(item, "Color");
                data.mComments = getStringCheckNull(item.get("Comments"));
                data.mFlag = getIntegerCheckNull(item.get("Flag"));
                data.mGender = getIntegerCheckNull(item.get("Gender"));
                data.mMaterials = getStringCheckNull(item.get("Materials"));
                data.mName = getStringCheckNull(item.get("Name"));
                data.mOwn = getbooleanCheckNull(item.get("OwnItem"));
                data.mOwnerUID = getStringCheckNull(item.get("OwnerUid"));
                data.mPrice = getStringCheckNull(item.get("Price"));
                data.mShareFriends = getbooleanCheckNull(item.get("ShareFriends"));
                data.mSharePublic = getbooleanCheckNull(item.get("SharePublic"));
                data.mSize = getStringCheckNull(item.get("Size"));
                data.mStore = getStringCheckNull(item.get("Store"));
                data.mCreateTime = getStringCheckNull(item.get("StoreTime"));
                data.mStyle = getStringSetCheckNull(item, "Style");
                data.mType = getStringCheckNull(item.get("Type"));

                data.mDeleted = false;
                data.mNew = false;
                data.mModified = false;

            }


        }  catch (Exception e) {
            e.printStackTrace();
            data = null;
            Log.e("BonRack", "AWSDB_AccessClothes::QueryUserItem, exception: " + e.getMessage());
        }

        return data;
    }

    /**
     * Writes the whole item with PutItem, which replaces any stored item that has the same UID and
     * Item_id, so attributes not put into the map below are dropped from that item.
     */
    public Boolean StoreUserItem(ClothItemData ClothItem,String UserId){

        Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
        // The partition key comes from the UserId argument, not from ClothItem.mOwnerUID, which is
        // stored separately as OwnerUid.
        item.put("UID", new AttributeValue().withS(UserId));
        item.put("Item_id", new AttributeValue().withS(ClothItem.mItemId));

        item.put("Brand", new AttributeValue().withS(ClothItem.mBrand));
        // Booleans are sent as the numbers 1 and 0, the form getbooleanCheckNull reads back.
        item.put("CanSale", new AttributeValue().withN(ClothItem.mSale ? "1" : "0"));
        item.put("CanSwap", new AttributeValue().withN(ClothItem.mSwap ? "1" : "0"));
        // DynamoDB rejects an empty string set, so Color is omitted when the list is empty; read
        // back, the missing attribute becomes an empty list again through getStringSetCheckNull.
        if (ClothItem.mColor.size() > 0) item.put("Color", new AttributeValue().withSS(ClothItem.mColor));
        item.put("Comments", new AttributeValue().withS(ClothItem.mComments));
        item.put("Elements", new AttributeValue().withS(ClothItem.mElements));
        // Integers are sent as decimal text; for example, a Flag of 3 becomes the number attribute
        // "3".
        item.put("Flag", new AttributeValue().withN("" + ClothItem.mFlag));
        item.put("Gender", new AttributeValue().withN("" + ClothItem.mGender));
        item.put("ItemGroupUid", new AttributeValue().withS(ClothItem.mGroupID));
        item.put("Location", new AttributeValue().withS(ClothItem.mLocation));
        item.put("Materials", new AttributeValue().withS(ClothItem.mMaterials));
        item.put("Name", new AttributeValue().withS(ClothItem.mName));
        item.put("OwnItem", new AttributeValue().withN(ClothItem.mOwn ? "1" : "0"));
        item.put("OwnerUid", new AttributeValue().withS(ClothItem.mOwnerUID));
        item.put("Price", new AttributeValue().withS(ClothItem.mPrice));
        item.put("ShareFriends", new AttributeValue().withN(ClothItem.mShareFriends ? "1" : "0"));
        item.put("SharePublic", new AttributeValue().withN(ClothItem.mSharePublic ? "1" : "0"));
        item.put("Size", new AttributeValue().withS(ClothItem.mSize));
        item.put("Store", new AttributeValue().withS(ClothItem.mStore));
        item.put("StoreTime", new AttributeValue().withS(ClothItem.mCreateTime));
        // Same empty-set guard as for Color.
        if (ClothItem.mStyle.size() > 0) item.put("Style", new AttributeValue().withSS(ClothItem.mStyle));
        item.put("SubType", new AttributeValue().withS(ClothItem.mSubtype));
        item.put("Type", new AttributeValue().withS(ClothItem.mType));

        PutItemRequest putItemRequest = new PutItemRequest()
                .withTableName(ClothesTable)
                .withItem(item);

        Boolean success = false;

        try {
            mDdbClient.putItem(putItemRequest);
            // success becomes true only if putItem returned without throwing.
            success = true;
                Log.i("testBonRack", "AWSDB_AccessClothes::StoreUserItem() Store item to aws");
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            Log.e("testBonRack", "AWSDB_AccessClothes::StoreUserItem() exception: " + e.getMessage());
        }

        return success;
    }

    /**
     * Deletes by the full primary key. DynamoDB raises no error for a key that isn't stored, so
     * true means the request went through, not that an item existed.
     */
    public Boolean DeleteUserItem(String UserGuid,String ItemId){

        // Like checkItemExist, this fetches the client from the singleton rather than using
        // mDdbClient.
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();

        HashMap<String, AttributeValue> key = new HashMap<String, AttributeValue>();
        key.put("UID", new AttributeValue().withS(UserGuid));
        key.put("Item_id", new AttributeValue().withS(ItemId));

        DeleteItemRequest deleteItemRequest = new DeleteItemRequest()
                .withTableName(ClothesTable)
                .withKey(key);

        Boolean success = false;

        try {
            Ddbclient.deleteItem(deleteItemRequest);
            success = true;

            Log.i("testBonRack", "AWSDB_AccessClothes::DeleteUserItem() Delete user item from aws");
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            Log.e("testBonRack", "AWSDB_AccessClothes::DeleteUserItem() exception: " + e.getMessage());
        }

        return success;
    }

    /**
     * Sets the attributes in the map with AttributeAction.PUT on the item keyed by UserId and
     * ClothItem.mItemId. Attributes left out of the map, such as StoreTime, keep their stored
     * values. If no item has that key, DynamoDB creates one from the key and these values.
     */
    public Boolean UpdateUserItem(String UserId, ClothItemData ClothItem){

        HashMap<String, AttributeValue> key = new HashMap<String, AttributeValue>();
        key.put("UID", new AttributeValue().withS(UserId));
        key.put("Item_id", new AttributeValue().withS(ClothItem.mItemId));

        Map<String, AttributeValueUpdate> UpdateItem = new HashMap<String, AttributeValueUpdate>();

        UpdateItem.put("Brand", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withS(ClothItem.mBrand)));

        UpdateItem.put("CanSale", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withN(ClothItem.mSale ? "1" : "0")));

        UpdateItem.put("CanSwap", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withN(ClothItem.mSwap ? "1" : "0")));

        // When the Color list is empty, no update is added for Color, so a stored Color set stays
        // as it was rather than being cleared.
        if (ClothItem.mColor.size() > 0) {
            UpdateItem.put("Color", new AttributeValueUpdate()
                    .withAction(AttributeAction.PUT)
                    .withValue(new AttributeValue().withSS(ClothItem.mColor)));
        }

        UpdateItem.put("Comments", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withS(ClothItem.mComments)));

        UpdateItem.put("Elements", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withS(ClothItem.mElements)));

        UpdateItem.put("Flag", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withN("" + ClothItem.mFlag)));

        UpdateItem.put("Gender", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withN("" + ClothItem.mGender)));

        UpdateItem.put("ItemGroupUid", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withS(ClothItem.mGroupID)));

        UpdateItem.put("Location", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withS(ClothItem.mLocation)));

        UpdateItem.put("Materials", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withS(ClothItem.mMaterials)));

        UpdateItem.put("Name", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withS(ClothItem.mName)));

        UpdateItem.put("OwnItem", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withN(ClothItem.mOwn ? "1" : "0")));

        UpdateItem.put("OwnerUid", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withS(ClothItem.mOwnerUID)));

        UpdateItem.put("Price", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withS(ClothItem.mPrice)));

        UpdateItem.put("ShareFriends", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withN(ClothItem.mShareFriends ? "1" : "0")));

        UpdateItem.put("SharePublic", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withN(ClothItem.mSharePublic ? "1" : "0")));

        UpdateItem.put("Size", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withS(ClothItem.mSize)));

        UpdateItem.put("Store", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withS(ClothItem.mStore)));


        // Same rule as Color: an empty Style list leaves the stored Style set untouched.
        if (ClothItem.mStyle.size() > 0) {
            UpdateItem.put("Style", new AttributeValueUpdate()
                    .withAction(AttributeAction.PUT)
                    .withValue(new AttributeValue().withSS(ClothItem.mStyle)));
        }

        UpdateItem.put("SubType", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withS(ClothItem.mSubtype)));

        UpdateItem.put("Type", new AttributeValueUpdate()
                .withAction(AttributeAction.PUT)
                .withValue(new AttributeValue().withS(ClothItem.mType)));

        // All attribute changes go in one UpdateItem request, so they are applied to the item
        // together.
        UpdateItemRequest updateItemRequest = new UpdateItemRequest()
                .withTableName(ClothesTable)
                .withAttributeUpdates(UpdateItem)
                .withKey(key);

        Boolean success = false;

        try {
            mDdbClient.updateItem(updateItemRequest);
            // success becomes true only if updateItem returned without throwing; the catch below
            // turns any failure into false.
            success = true;

            Log.i("testBonRack", "AWSDB_AccessClothes::UpdateUserItem() Update Soical uer data to aws");

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            Log.e("testBonRack", "AWSDB_AccessClothes::UpdateUserItem() exception: " + e.getMessage());
        }
        return success;
    }

}
