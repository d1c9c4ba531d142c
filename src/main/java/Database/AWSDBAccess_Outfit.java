/*
 * Reads, writes, updates and deletes outfit records in a DynamoDB table, using a client taken from
 * the app-wide singleton when the object is built. Each record is addressed by the pair UserUID
 * and OutfitUID, and each public method builds one request from that pair or from an
 * OutfitItemData. Text fields map to S attributes, and the gender, source and public values map to
 * N attributes. List fields are stored as JSON text and turned back into lists on read. Exceptions
 * from the database call are caught and logged, then reported as a null or false result instead of
 * being thrown.
 */
package Database;

import Database.Data.OutfitItemData;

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

/**
 * Provides access to the outfit table in the AWS database. Handles all CRUD operations.
 */
public class AWSDBAccess_Outfit {
    /**
     * Shared by every request this object sends; it is set once in the constructor and never
     * replaced.
     */
    AmazonDynamoDBClient mDdbClient;

    /**
     * Public so other code can name the same table; every request here targets it.
     */
    public static final String OutfitTable = "Outfit";

    /**
     * Source value that makes the write and update paths store the three runway attributes; for
     * any other source they are left out.
     */
    private static final int OUTFIT_RECORD_TYPE_RUNWAY = 3;

    public AWSDBAccess_Outfit(){
        // The singleton's client manager must already be set up when this runs, because the client
        // is read here, not when each request is sent.
        mDdbClient = GlobalAccessSingleton.getInstance().glClientManager.ddb();
    }

    public OutfitItemData GetOutfitItemData(String OutfitId, String UserId){
        OutfitItemData OutfitData = null;

        // Key conditions on both UserUID and OutfitUID with EQ match the full primary key used by
        // the update and delete requests, so the query returns at most one item.
        Map<String, Condition> keyConditions = new HashMap<>();
        Condition hashKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(UserId));
        keyConditions.put("UserUID", hashKeyCondition);

        Condition rangeKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(OutfitId));
        keyConditions.put("OutfitUID", rangeKeyCondition);

        QueryRequest queryRequest = new QueryRequest()
                .withTableName(OutfitTable)
                .withKeyConditions(keyConditions)
                .withConsistentRead(true);

        try {
            QueryResult result = mDdbClient.query(queryRequest);
            // If no item matches, ParseSQLResult still returns a new OutfitItemData with none of
            // its fields set by the parser, so a null result only ever means an exception was
            // caught.
            OutfitData = ParseSQLResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Outfit::GetOutfitItemData(), exception: " + e.getMessage());
        }

        return OutfitData;
    }

    /**
     * PutItem replaces the whole stored item, so any attribute skipped below because its field is
     * null is removed from an existing record. Use ModifyOutfitData to change only some fields.
     */
    public boolean WriteOutfitData(OutfitItemData OutfitData){
        Log.d("BonRack", "AWSDBAccess_Outfit::WriteOutfitData()");

        boolean IsWrite = false;

        Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
        // 写
        if(OutfitData.UserId != null){
            // UserUID and OutfitUID form the key; if either is null the item has no key and
            // DynamoDB rejects the put, which ends in the catch and a false result.
            item.put("UserUID", new AttributeValue().withS(OutfitData.UserId));
        }
        if(OutfitData.OwnerId != null){
            item.put("OwnerUID", new AttributeValue().withS(OutfitData.OwnerId));
        }
        if(OutfitData.OutfitId != null){
            item.put("OutfitUID", new AttributeValue().withS(OutfitData.OutfitId));
        }
        if(OutfitData.OutfitTitle != null){
            item.put("OutfitName", new AttributeValue().withS(OutfitData.OutfitTitle));
        }
        if(OutfitData.OutfitDescribe != null){
            item.put("OutfitDescribe", new AttributeValue().withS(OutfitData.OutfitDescribe));
        }
        if(OutfitData.CreateTime != null){
            item.put("OutfitTime", new AttributeValue().withS(OutfitData.CreateTime));
        }
        if(OutfitData.ModifyTime != null){
            item.put("ModifyTime", new AttributeValue().withS(OutfitData.ModifyTime));
        }
        if(OutfitData.OutfitStyleArray != null){
            // List fields are saved as JSON strings, and ParseSQLResult reverses this with
            // ConvertJSONStringToArrayList.
            item.put("OutfitStyle", new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(OutfitData.OutfitStyleArray)));
        }
        if(OutfitData.OutfitSituationArray != null){
            item.put("OutfitSituation", new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(OutfitData.OutfitSituationArray)));
        }
        if(OutfitData.ItemIdArray != null){
            item.put("OutfitItemUID", new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemIdArray)));
        }
        if(OutfitData.ItemOwnerIdArray != null){
            item.put("OutfitItemOwnerUID", new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemOwnerIdArray)));
        }
        if(OutfitData.ItemTypeArray != null){
            item.put("OutfitItemType", new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemTypeArray)));
        }

        // The three numeric fields are always written, built by string concatenation; for example,
        // a Gender of 1 is sent as the number text "1".
        item.put("OutfitGender", new AttributeValue().withN(""+OutfitData.Gender));
        item.put("OutfitSource", new AttributeValue().withN(""+OutfitData.Source));
        item.put("OutfitPublic", new AttributeValue().withN(""+OutfitData.Public));

        // Runway attributes are written only for runway outfits. For example, a record with Source
        // 2 stores no runway fields even if RunwayId is set.
        if(OutfitData.Source == OUTFIT_RECORD_TYPE_RUNWAY){
            if(OutfitData.RunwayOwnerId != null){
                item.put("mRunwayOwnerUID", new AttributeValue().withS(OutfitData.RunwayOwnerId));
            }
            if(OutfitData.RunwayId != null){
                item.put("mRunwayUID", new AttributeValue().withS(OutfitData.RunwayId));
            }
            if(OutfitData.RunwayDateTime != null){
                item.put("mRunwayDateTime", new AttributeValue().withS(OutfitData.RunwayDateTime));
            }
        }

        PutItemRequest putItemRequest = new PutItemRequest()
                .withTableName(OutfitTable)
                .withItem(item);

        try {
            mDdbClient.putItem(putItemRequest);
            Log.d("BonRack", "AWSDBAccess_Outfit::WriteOutfitData(), Store item to aws");
            IsWrite = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Outfit::WriteOutfitData(), exception: " + e.getMessage());
        }

        return IsWrite;
    }

    /**
     * Uses UpdateItem with a PUT action per attribute, so stored attributes that are not in the
     * map keep their values. Unlike a put, UpdateItem creates the item if the key is not yet
     * stored.
     */
    public boolean ModifyOutfitData(OutfitItemData OutfitData){
        Log.d("BonRack", "AWSDBAccess_Outfit::ModifyOutfitData()");
        boolean IsModify;
        // 設定Hash key
        HashMap<String,AttributeValue> key = new HashMap<String,AttributeValue>();
        key.put("UserUID",new AttributeValue().withS(OutfitData.UserId));
        key.put("OutfitUID",new AttributeValue().withS(OutfitData.OutfitId));

        // Update each field of the item associated with the table: OutfitTable
        Map<String, AttributeValueUpdate> UpdateOutfit = new HashMap<>();

        // OwnerUID is always sent, whatever the value of OwnerId.
        UpdateOutfit.put("OwnerUID",
                new AttributeValueUpdate()
                        .withAction(AttributeAction.PUT)
                        .withValue(new AttributeValue().withS(OutfitData.OwnerId))
        );

        // OutfitTitle and OutfitDescribe must be non-null, because length() is called before the
        // try block, so a NullPointerException would reach the caller. An empty string skips the
        // attribute and leaves the stored name or description unchanged.
        if(OutfitData.OutfitTitle.length() > 0){
            UpdateOutfit.put("OutfitName",
                    new AttributeValueUpdate()
                            .withAction(AttributeAction.PUT)
                            .withValue(new AttributeValue().withS(OutfitData.OutfitTitle))
            );
        }
        if(OutfitData.OutfitDescribe.length() > 0){
            UpdateOutfit.put("OutfitDescribe",
                    new AttributeValueUpdate()
                            .withAction(AttributeAction.PUT)
                            .withValue(new AttributeValue().withS(OutfitData.OutfitDescribe))
            );
        }
        if(OutfitData.CreateTime != null){
            UpdateOutfit.put("OutfitTime",
                    new AttributeValueUpdate()
                            .withAction(AttributeAction.PUT)
                            .withValue(new AttributeValue().withS(OutfitData.CreateTime))
            );
        }
        if(OutfitData.ModifyTime != null){
            UpdateOutfit.put("ModifyTime",
                    new AttributeValueUpdate()
                            .withAction(AttributeAction.PUT)
                            .withValue(new AttributeValue().withS(OutfitData.ModifyTime))
            );
        }
        // DeleteTime is only ever written here; WriteOutfitData has no DeleteTime attribute.
        if(OutfitData.DeleteTime != null){
            UpdateOutfit.put("DeleteTime",
                    new AttributeValueUpdate()
                            .withAction(AttributeAction.PUT)
                            .withValue(new AttributeValue().withS(OutfitData.DeleteTime))
            );
        }

        // Gender, source and public are always overwritten, so callers must fill them even when
        // only another field changes.
        UpdateOutfit.put("OutfitGender",
                new AttributeValueUpdate()
                        .withAction(AttributeAction.PUT)
                        .withValue(new AttributeValue().withN(""+OutfitData.Gender))
        );
        UpdateOutfit.put("OutfitSource",
                new AttributeValueUpdate()
                        .withAction(AttributeAction.PUT)
                        .withValue(new AttributeValue().withN(""+OutfitData.Source))
        );
        UpdateOutfit.put("OutfitPublic",
                new AttributeValueUpdate()
                        .withAction(AttributeAction.PUT)
                        .withValue(new AttributeValue().withN(""+OutfitData.Public))
        );

        if(OutfitData.OutfitStyleArray != null){
            UpdateOutfit.put("OutfitStyle",
                    new AttributeValueUpdate()
                            .withAction(AttributeAction.PUT)
                            .withValue(new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(OutfitData.OutfitStyleArray)))
            );
        }
        if(OutfitData.OutfitSituationArray != null){
            UpdateOutfit.put("OutfitSituation",
                    new AttributeValueUpdate()
                            .withAction(AttributeAction.PUT)
                            .withValue(new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(OutfitData.OutfitSituationArray)))
            );
        }
        if(OutfitData.ItemOwnerIdArray != null){
            UpdateOutfit.put("OutfitItemOwnerUID",
                    new AttributeValueUpdate()
                            .withAction(AttributeAction.PUT)
                            .withValue(new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemOwnerIdArray)))
            );
        }

        if(OutfitData.ItemIdArray != null){
            UpdateOutfit.put("OutfitItemUID",
                    new AttributeValueUpdate()
                            .withAction(AttributeAction.PUT)
                            .withValue(new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemIdArray)))
            );
        }

        if(OutfitData.ItemTypeArray != null){
            UpdateOutfit.put("OutfitItemType",
                    new AttributeValueUpdate()
                            .withAction(AttributeAction.PUT)
                            .withValue(new AttributeValue().withS(ConvertDataType.ConvertArrayListToJSONString(OutfitData.ItemTypeArray)))
            );
        }

        // As in WriteOutfitData, runway attributes are set only when Source equals the runway
        // value. Switching a record away from that source does not remove runway attributes it
        // already has.
        if(OutfitData.Source == OUTFIT_RECORD_TYPE_RUNWAY){
            if(OutfitData.RunwayOwnerId != null){
                UpdateOutfit.put("mRunwayOwnerUID",
                        new AttributeValueUpdate()
                                .withAction(AttributeAction.PUT)
                                .withValue(new AttributeValue().withS(OutfitData.RunwayOwnerId))
                );
            }
            if(OutfitData.RunwayId != null){
                UpdateOutfit.put("mRunwayUID",
                        new AttributeValueUpdate()
                                .withAction(AttributeAction.PUT)
                                .withValue(new AttributeValue().withS(OutfitData.RunwayId))
                );
            }
            if(OutfitData.RunwayDateTime != null){
                UpdateOutfit.put("mRunwayDateTime",
                        new AttributeValueUpdate()
                                .withAction(AttributeAction.PUT)
                                .withValue(new AttributeValue().withS(OutfitData.RunwayDateTime))
                );
            }

        }

        // withAttributeUpdates uses the legacy per-attribute update form, matching the legacy
        // key-condition form used by the query above.
        UpdateItemRequest updateItemRequest = new UpdateItemRequest()
                .withTableName(OutfitTable)
                .withAttributeUpdates(UpdateOutfit)
                .withKey(key);

        // 更新資料
        try{
            mDdbClient.updateItem(updateItemRequest);
            Log.d("BonRack", "AWSDBAccess_Outfit::ModifyOutfitData(), Update user outfit to aws");
            IsModify = true;
        }
        catch(Exception e){
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Outfit::ModifyOutfitData() exception: "+e.getMessage());
            // The flag is set on both paths, so the method returns true only when updateItem
            // returned without throwing.
            IsModify = false;
        }

        return IsModify;
    }

    /**
     * DynamoDB treats deleting a key that does not exist as success, so true means the request was
     * accepted, not that a record was removed.
     */
    public boolean DeleteOutfitData(String OutfitId, String UserId){
        Log.d("BonRack", "AWSDBAccess_Outfit::DeleteOutfitData()");
        boolean IsDelete = false;

        // 設定Primary key
        HashMap<String,AttributeValue> key = new HashMap<String,AttributeValue>();
        key.put("UserUID",new AttributeValue().withS(UserId));
        key.put("OutfitUID",new AttributeValue().withS(OutfitId));

        DeleteItemRequest deleteItemRequest = new DeleteItemRequest()
                .withTableName(OutfitTable)
                .withKey(key);

        try{
            mDdbClient.deleteItem(deleteItemRequest);
            IsDelete = true;
            Log.d("BonRack", "AWSDBAccess_Outfit::DeleteOutfitData(), Delete outfit from aws");
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e("BonRack", "AWSDBAccess_Outfit::DeleteOutfitData() exception: "+e.getMessage());
        }

        return IsDelete;
    }

    /**
     * Copies each returned item into one OutfitItemData, and every loop pass overwrites all the
     * fields. With the full-key query only one item can come back; with none, the object is
     * returned untouched.
     */
    private OutfitItemData ParseSQLResult(QueryResult result){
        OutfitItemData OutfitData = new OutfitItemData();

        for (Map<String, AttributeValue> item : result.getItems()) {
            // Text attributes go through CheckIsNull, so a missing attribute becomes an empty
            // string instead of null.
            OutfitData.UserId = CheckIsNull(item.get("UserUID"));
            OutfitData.OwnerId = CheckIsNull(item.get("OwnerUID"));
            OutfitData.OutfitId = CheckIsNull(item.get("OutfitUID"));
            OutfitData.OutfitTitle = CheckIsNull(item.get("OutfitName"));
            OutfitData.OutfitDescribe = CheckIsNull(item.get("OutfitDescribe"));
            OutfitData.CreateTime = CheckIsNull(item.get("OutfitTime"));
            OutfitData.ModifyTime = CheckIsNull(item.get("ModifyTime"));
            // OutfitGender, OutfitSource and OutfitPublic must exist as numbers. If one is missing,
            // get() returns null and getN() throws, which makes GetOutfitItemData return null.
            OutfitData.Gender = Integer.valueOf(item.get("OutfitGender").getN());
            OutfitData.Source = Integer.valueOf(item.get("OutfitSource").getN());
            OutfitData.Public = Integer.valueOf(item.get("OutfitPublic").getN());

            // A missing list attribute reaches the JSON converter as an empty string, not as null.
            OutfitData.ItemIdArray = ConvertDataType.ConvertJSONStringToArrayList(CheckIsNull(item.get("OutfitItemUID")));
            OutfitData.ItemOwnerIdArray = ConvertDataType.ConvertJSONStringToArrayList(CheckIsNull(item.get("OutfitItemOwnerUID")));
            OutfitData.ItemTypeArray = ConvertDataType.ConvertJSONStringToArrayList(CheckIsNull(item.get("OutfitItemType")));
            OutfitData.OutfitSituationArray = ConvertDataType.ConvertJSONStringToArrayList(CheckIsNull(item.get("OutfitSituation")));
            OutfitData.OutfitStyleArray = ConvertDataType.ConvertJSONStringToArrayList(CheckIsNull(item.get("OutfitStyle")));

            // Runway fields are read whatever the Source value, so non-runway records get empty
            // strings here.
            OutfitData.RunwayId = CheckIsNull(item.get("mRunwayUID"));
            OutfitData.RunwayOwnerId = CheckIsNull(item.get("mRunwayOwnerUID"));
            OutfitData.RunwayDateTime = CheckIsNull(item.get("mRunwayDateTime"));
        }

        return OutfitData;
    }

    /**
     * Returns an empty string when the attribute is absent, otherwise the attribute's string value
     * as getS() gives it.
     */
    private String CheckIsNull(AttributeValue attributeValue){
        String value = "";
        if(attributeValue != null){
            value = attributeValue.getS();
        }
        return value;
    }
}
