/*
 * Maps outfit records to and from items in the DynamoDB table named by OutfitTable, whose key is
 * the UserUID and OutfitUID attribute pair. Each public method gets the shared client from
 * GlobalAccessSingleton and builds one write, delete or query request from a record or from key
 * strings. Each service call sits in a try block that logs any exception and reports failure as
 * false, an empty list or a mostly default record, so nothing from the service reaches the caller.
 * List fields are stored as JSON array strings by ConvertArrayListToJSONstring and read back by
 * ConvertJSONstringToArrayList, so the write and read paths must agree on the attribute names used
 * here. Runway attributes are sent only for records whose source equals OUTFIT_RECORD_TYPE_RUNWAY,
 * and they are loaded back only when all three are present.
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
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.zalratix.BonRack.GlobalAccessSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>
 *     The {@code AWSDB_AccessOutfit} class provides APIs to access outfit related data in AWS DynamoDB.
 * </p>
 *
 */
public class AWSDB_AccessOutfit {

    /**
     * User-define data declaration.
     */
    private final String TagName = "BonRack";

    /** Value 0*/
    private static final int OUTFIT_RECORD_TYPE_ALL = 0;
    /** Value 1*/
    private static final int OUTFIT_RECORD_TYPE_SYSTEM_RECOMMEND = 1;
    /** Value 2*/
    private static final int OUTFIT_RECORD_TYPE_MYSELF = 2;
    /** Value 3*/
    private static final int OUTFIT_RECORD_TYPE_RUNWAY = 3;
    /** "Outfit"*/
    public static final String OutfitTable = "Outfit";



    /**
     * Constructor
     */
    public AWSDB_AccessOutfit() {

    }


    /**
     * Store the outfit information to AWS database.
     *
     * @param mOutfitItem the outfit item information
     */
    public Boolean StoreOutfit(OutFitDBAccess.OutFitRecordItem mOutfitItem) {

        // Stays false unless putItem returns without throwing, so any service or network error
        // gives false rather than propagating.
        Boolean isStoreOutfit = false;
        AmazonDynamoDBClient Ddbclient = null;
        // The client is fetched from the singleton on every call and never cached here, so
        // instances of this class hold no state beyond constants.
        Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();

        // Outfit attributes
        Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();

        // The user uid
        if(mOutfitItem.mUserUID != null)
           item.put("UserUID", new AttributeValue().withS(mOutfitItem.mUserUID));

        // The owner uid
        if(mOutfitItem.mOwnerUID != null)
           item.put("OwnerUID", new AttributeValue().withS(mOutfitItem.mOwnerUID));

        // UserUID and OutfitUID form the item key, the same pair UpdateUserOutfit and
        // DeleteOutfitItem build. If either is null the item has no full key, and DynamoDB rejects
        // the put, which lands in the catch below.
        if(mOutfitItem.mOutfitUID != null)
           item.put("OutfitUID", new AttributeValue().withS(mOutfitItem.mOutfitUID));

        // The outfit type
        if(""+mOutfitItem.mOutfitType != null)
           item.put("OutfitType", new AttributeValue().withN("" + mOutfitItem.mOutfitType));

        // The outfit name
        if(mOutfitItem.mOutfitName != null)
           item.put("OutfitName", new AttributeValue().withS(mOutfitItem.mOutfitName));

        // The outfit gender
        if(""+mOutfitItem.mOutfitGender !=null)
           item.put("OutfitGender", new AttributeValue().withN("" + mOutfitItem.mOutfitGender));

        // The outfit describe
        if(mOutfitItem.mOutfitDescribe !=null)
           item.put("OutfitDescribe", new AttributeValue().withS(mOutfitItem.mOutfitDescribe));

        // The outfit time
        if(mOutfitItem.mTime != null)
           item.put("OutfitTime", new AttributeValue().withS(mOutfitItem.mTime));

        // The outfit time for sync
        if(mOutfitItem.mSyncTime != null)
           item.put("ModifyTime", new AttributeValue().withS(mOutfitItem.mSyncTime));

        // The outfit source
        if(""+mOutfitItem.mSource != null)
           item.put("OutfitSource", new AttributeValue().withN("" + mOutfitItem.mSource));

        // The flag for indicating public/share or not.
        if(""+mOutfitItem.mPublic != null)
           item.put("OutfitPublic", new AttributeValue().withN("" + mOutfitItem.mPublic));

        // The outfit style
        if(mOutfitItem.mStyleArray != null && mOutfitItem.mStyleArray.size() > 0)
           item.put("OutfitStyle", new AttributeValue().withS(ConvertArrayListToJSONstring(mOutfitItem.mStyleArray)));

        // The outfit situation
        if(mOutfitItem.mSituationArray != null && mOutfitItem.mSituationArray.size() > 0)
           item.put("OutfitSituation", new AttributeValue().withS(ConvertArrayListToJSONstring(mOutfitItem.mSituationArray)));


        // Items' UID list in outfit
        if(mOutfitItem.mItemUIDArray.size() > 0)
           item.put("OutfitItemUID", new AttributeValue().withS(ConvertArrayListToJSONstring(mOutfitItem.mItemUIDArray)));

        // Items' Owner UID list in outfit
        if(mOutfitItem.mItemOwnerUIDArray.size() > 0)
           item.put("OutfitItemOwnerUID", new AttributeValue().withS(ConvertArrayListToJSONstring(mOutfitItem.mItemOwnerUIDArray)));

        // Items' Type list in outfit
        if(mOutfitItem.mItemTypeArray.size() > 0)
           item.put("OutfitItemType", new AttributeValue().withS(ConvertArrayListToJSONstring(mOutfitItem.mItemTypeArray)) );

        // Append fields for RunwayOutfit
        if(mOutfitItem.mSource == OUTFIT_RECORD_TYPE_RUNWAY) {
            // Runway attributes keep their m-prefixed names. QuertOutfitbyOwnerUID reads them back
            // under the same names, but only when all three exist, so storing just one or two
            // leaves the read-back record without runway data.
            if(mOutfitItem.mRunwayOwnerUID != null)
               item.put("mRunwayOwnerUID", new AttributeValue().withS(mOutfitItem.mRunwayOwnerUID));
            if(mOutfitItem.mRunwayUID != null)
               item.put("mRunwayUID", new AttributeValue().withS(mOutfitItem.mRunwayUID));
            if(mOutfitItem.mRunwayDateTime != null)
               item.put("mRunwayDateTime", new AttributeValue().withS(mOutfitItem.mRunwayDateTime));
        }

        // PutItem replaces any existing item with the same key as a whole. Attributes skipped
        // above, such as null fields or empty lists, are therefore absent afterwards rather than
        // kept from the old item.
        PutItemRequest putItemRequest = new PutItemRequest()
                .withTableName(OutfitTable)
                .withItem(item);
        // The three item lists are sized above without a null test, so mItemUIDArray,
        // mItemOwnerUIDArray and mItemTypeArray must be non-null on entry. A null one throws
        // before this try is reached.
        try {
             Ddbclient.putItem(putItemRequest);
             isStoreOutfit = true;
        } catch (Exception e) {
             e.printStackTrace();
             Log.e(TagName,"AWSDB_AccessOutfit::StoreOutfit() exception: " + e.getMessage());
        }

        // True only means the service accepted the write; nothing is read back.
        return isStoreOutfit;
    }


    /**
     * Update outfit information to AWS database.
     */
    public boolean UpdateUserOutfit(OutFitDBAccess.OutFitRecordItem mOutfitItem) {
        // Assigned on both paths of the try below.
        boolean isUpdateOutfit;
        AmazonDynamoDBClient Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();

        // Names the item to change. UpdateItem creates the item when no item has this key, so an
        // update can also insert a record that holds only the attributes set here.
        HashMap<String, AttributeValue> key = new HashMap<String, AttributeValue>();
        key.put("UserUID", new AttributeValue().withS(mOutfitItem.mUserUID));
        key.put("OutfitUID", new AttributeValue().withS(mOutfitItem.mOutfitUID));


        // Each entry uses AttributeAction.PUT, which replaces the stored value. Attributes left
        // out of this map keep their stored values, so an empty list here leaves the old list in
        // place rather than clearing it.
        Map<String, AttributeValueUpdate> UpdateOutfit = new HashMap<String, AttributeValueUpdate>();

        // OutfitItemOwnerUID String ArrayList
        if(mOutfitItem.mItemOwnerUIDArray.size() > 0)
            UpdateOutfit.put("OutfitItemOwnerUID",
                    new AttributeValueUpdate().
                            withAction(AttributeAction.PUT).
                            withValue(new AttributeValue().withS(ConvertArrayListToJSONstring(mOutfitItem.mItemOwnerUIDArray))
                            ));

        // OutfitItemUID String ArrayList
        if(mOutfitItem.mItemUIDArray.size() > 0)
           UpdateOutfit.put("OutfitItemUID",
                new AttributeValueUpdate().
                        withAction(AttributeAction.PUT).
                        withValue(new AttributeValue().withS(ConvertArrayListToJSONstring(mOutfitItem.mItemUIDArray))
                        ));


        // OutfitItemType  String ArrayList
        if(mOutfitItem.mItemTypeArray.size() > 0)
            UpdateOutfit.put("OutfitItemType",
                new AttributeValueUpdate().
                        withAction(AttributeAction.PUT).
                        withValue(new AttributeValue().withS(ConvertArrayListToJSONstring(mOutfitItem.mItemTypeArray))
                        ));

        // Outfit style
        if(mOutfitItem.mStyleArray != null && mOutfitItem.mStyleArray.size() > 0)
            UpdateOutfit.put("OutfitStyle",
                    new AttributeValueUpdate().
                            withAction(AttributeAction.PUT).
                            withValue(new AttributeValue().withS(ConvertArrayListToJSONstring(mOutfitItem.mStyleArray))));


        // Outfit situation
        if(mOutfitItem.mSituationArray != null && mOutfitItem.mSituationArray.size() > 0)
            UpdateOutfit.put("OutfitSituation",
                    new AttributeValueUpdate().
                            withAction(AttributeAction.PUT).
                            withValue(new AttributeValue().withS(ConvertArrayListToJSONstring(mOutfitItem.mSituationArray))));


        // Fall back to the user UID when no owner UID is given
        if(mOutfitItem.mOwnerUID != null && mOutfitItem.mOwnerUID.length() > 0)
            UpdateOutfit.put("OwnerUID",
                    new AttributeValueUpdate().
                            withAction(AttributeAction.PUT).
                            withValue(new AttributeValue().withS(mOutfitItem.mOwnerUID)));
        else
            UpdateOutfit.put("OwnerUID",
                    new AttributeValueUpdate().
                            withAction(AttributeAction.PUT).
                            withValue(new AttributeValue().withS(mOutfitItem.mUserUID)));

        // Outfit type
        if(""+mOutfitItem.mOutfitType != null)
           UpdateOutfit.put("OutfitType",
                new AttributeValueUpdate().
                        withAction(AttributeAction.PUT).
                        withValue(new AttributeValue().withN("" + mOutfitItem.mOutfitType)));


        // Unlike StoreOutfit, an empty name or description is skipped here, so sending an empty
        // string keeps the stored text.
        if(mOutfitItem.mOutfitName !=null && mOutfitItem.mOutfitName.length()>0)
            UpdateOutfit.put("OutfitName",
                new AttributeValueUpdate().
                        withAction(AttributeAction.PUT).
                        withValue(new AttributeValue().withS(mOutfitItem.mOutfitName)));

        // Numeric fields go out as DynamoDB numbers built from their decimal text. For example, a
        // gender of 1 becomes withN("1"), and the query side parses it back with Integer.valueOf.
        if(""+mOutfitItem.mOutfitGender !=null)
            UpdateOutfit.put("OutfitGender",
                new AttributeValueUpdate().
                        withAction(AttributeAction.PUT).
                        withValue(new AttributeValue().withN("" + mOutfitItem.mOutfitGender)));

        if(mOutfitItem.mOutfitDescribe !=null && mOutfitItem.mOutfitDescribe.length()>0)
            UpdateOutfit.put("OutfitDescribe",
                new AttributeValueUpdate().
                        withAction(AttributeAction.PUT).
                        withValue(new AttributeValue().withS(mOutfitItem.mOutfitDescribe)));

        // Times are stored as plain strings. mTime goes to OutfitTime and mSyncTime goes to
        // ModifyTime, the pair the query method chooses between when reading.
        if(mOutfitItem.mTime != null)
            UpdateOutfit.put("OutfitTime",
                new AttributeValueUpdate().
                        withAction(AttributeAction.PUT).
                        withValue(new AttributeValue().withS(mOutfitItem.mTime))
           );

        if(mOutfitItem.mSyncTime != null)
            UpdateOutfit.put("ModifyTime",
                new AttributeValueUpdate().
                        withAction(AttributeAction.PUT).
                        withValue(new AttributeValue().withS(mOutfitItem.mSyncTime))
           );

        // The source written here also decides, just below, whether the runway attributes are
        // sent.
        if(""+mOutfitItem.mSource != null)
            UpdateOutfit.put("OutfitSource",
                new AttributeValueUpdate().
                        withAction(AttributeAction.PUT).
                        withValue(new AttributeValue().withN("" + mOutfitItem.mSource)));

        if(""+mOutfitItem.mPublic != null)
            UpdateOutfit.put("OutfitPublic",
                new AttributeValueUpdate().
                        withAction(AttributeAction.PUT).
                        withValue(new AttributeValue().withN("" + mOutfitItem.mPublic)));

        // Add fields for RunwayOutfit
        if(mOutfitItem.mSource == OUTFIT_RECORD_TYPE_RUNWAY) {
            // With a runway source, each non-null runway field is put and a null one is left as
            // stored, so earlier runway values survive a partial update.
            if(mOutfitItem.mRunwayOwnerUID != null)
                UpdateOutfit.put("mRunwayOwnerUID",
                        new AttributeValueUpdate().
                                withAction(AttributeAction.PUT).
                                withValue(new AttributeValue().withS(mOutfitItem.mRunwayOwnerUID)));
            if(mOutfitItem.mRunwayUID != null)
                UpdateOutfit.put("mRunwayUID",
                        new AttributeValueUpdate().
                                withAction(AttributeAction.PUT).
                                withValue(new AttributeValue().withS(mOutfitItem.mRunwayUID)));
            if(mOutfitItem.mRunwayDateTime != null)
                UpdateOutfit.put("mRunwayDateTime",
                        new AttributeValueUpdate().
                                withAction(AttributeAction.PUT).
                                withValue(new AttributeValue().withS(mOutfitItem.mRunwayDateTime)));
        }

        // Uses the per-attribute AttributeUpdates form rather than an update expression, so
        // attribute names go in exactly as they stand in the map.
        UpdateItemRequest updateItemRequest = new UpdateItemRequest().
                withTableName(OutfitTable).
                withAttributeUpdates(UpdateOutfit).withKey(key);

        try {
            // Success is taken from the absence of an exception; the updated item is not returned
            // or checked.
            Ddbclient.updateItem(updateItemRequest);
            isUpdateOutfit = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TagName,"AWSDB_AccessOutfit::UpdateUserOutfit() exception: " + e.getMessage());
            isUpdateOutfit = false;
        }

        return isUpdateOutfit;
    }


    /**
     * Delete the outfit information to AWS database.
     */
    public boolean DeleteOutfitItem(String UserUID, String OutfitUID) {
        // Stays false unless deleteItem completes without throwing.
        boolean deleteOutfit=false;
        AmazonDynamoDBClient Ddbclient = null;
        Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();

        // Both key parts are needed: the queries below match UserUID as the hash key and OutfitUID
        // as the range key.
        HashMap<String, AttributeValue> key = new HashMap<String, AttributeValue>();
        key.put("UserUID", new AttributeValue().withS( UserUID ));
        key.put("OutfitUID", new AttributeValue().withS( OutfitUID ));


        DeleteItemRequest deleteItemRequest = new DeleteItemRequest().
                withTableName(OutfitTable).
                withKey(key);

        try {
            // DynamoDB treats deleting a key that matches no item as success, so true does not
            // prove an outfit existed.
            Ddbclient.deleteItem(deleteItemRequest);
            deleteOutfit = true;
        } catch (Exception e) {
           e.printStackTrace();
           Log.e(TagName,"AWSDB_AccessOutfit::DeleteOutfitItem() exception: " + e.getMessage());
        }

        return deleteOutfit;
    }


    /**
     * Query a user's outfit
     */
    public ArrayList<OutFitDBAccess.OutFitRecordItem> QuertOutfitbyOwnerUID(String OwnerUID) {
        // Created before the try so the caller always gets a list, which is empty when the query
        // fails before any item is parsed.
        ArrayList<OutFitDBAccess.OutFitRecordItem> mOutfitList = new ArrayList<OutFitDBAccess.OutFitRecordItem>();

        AmazonDynamoDBClient Ddbclient = null;
        Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();



        Map<String, Condition> keyConditions = new HashMap<String, Condition>();

        Condition hashKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(OwnerUID));
        // The argument is matched against the UserUID key attribute, not the stored OwnerUID
        // attribute, so every outfit whose UserUID equals it is returned.
        keyConditions.put("UserUID", hashKeyCondition);


        // Strongly consistent reads make an item written just before by StoreOutfit or
        // UpdateUserOutfit visible to this query.
        QueryRequest queryRequest = new QueryRequest()
                .withTableName(OutfitTable)
                .withKeyConditions(keyConditions)
                .withConsistentRead(true);
        try {
            QueryResult result = Ddbclient.query(queryRequest);
            // A query answers one page at a time; each LastEvaluatedKey asks for the next.
            List<Map<String, AttributeValue>> items = new ArrayList<Map<String, AttributeValue>>(result.getItems());
            while (result.getLastEvaluatedKey() != null) {
                // withExclusiveStartKey sets the start key on the same request object and returns
                // it, so each pass resumes after the previous page. The loop ends when a page
                // comes back without a LastEvaluatedKey.
                result = Ddbclient.query(queryRequest.withExclusiveStartKey(result.getLastEvaluatedKey()));
                items.addAll(result.getItems());
            }

            // Any exception while converting, such as an OutfitType text that Integer.valueOf
            // cannot parse, jumps to the catch and ends this loop. The returned list then holds
            // only the records built before it.
            for (Map<String, AttributeValue> item : items) {
                OutFitDBAccess.OutFitRecordItem outfitrecorditem = new OutFitDBAccess.OutFitRecordItem();

                // getStringCheckNull turns a missing attribute into an empty string, so absent
                // string fields read back as empty rather than null.
                outfitrecorditem.mUserUID = getStringCheckNull(item.get("UserUID"));
                outfitrecorditem.mOutfitUID = getStringCheckNull(item.get("OutfitUID"));
                outfitrecorditem.mOwnerUID = getStringCheckNull(item.get("OwnerUID"));
                // A missing list attribute becomes an empty string, which fails to parse as JSON.
                // ConvertJSONstringToArrayList logs that and returns an empty list, so these three
                // lists are never null.
                outfitrecorditem.mItemOwnerUIDArray = ConvertJSONstringToArrayList(getStringCheckNull(item.get("OutfitItemOwnerUID")));
                outfitrecorditem.mItemUIDArray = ConvertJSONstringToArrayList(getStringCheckNull(item.get("OutfitItemUID")));
                outfitrecorditem.mItemTypeArray = ConvertJSONstringToArrayList(getStringCheckNull(item.get("OutfitItemType")));
                // For example, an item with OutfitTime set and no ModifyTime gets that same string
                // in both mTime and mSyncTime.
                outfitrecorditem.mTime = getStringCheckNull(item.get("OutfitTime"));

                // Fall back to the outfit time when no modify time is stored
                if (item.get("ModifyTime") == null)
                    outfitrecorditem.mSyncTime = getStringCheckNull(item.get("OutfitTime"));
                else
                    outfitrecorditem.mSyncTime = getStringCheckNull(item.get("ModifyTime"));

                // AWSDBAccess_Outfit writes no OutfitType; such an item keeps the record's default.
                if(item.get("OutfitType") != null)
                   outfitrecorditem.mOutfitType = Integer.valueOf(item.get("OutfitType").getN());
                // Style and situation are guarded, so when absent they keep whatever a new record
                // holds by default instead of an empty parsed list.
                if(item.get("OutfitStyle") != null)
                   outfitrecorditem.mStyleArray = ConvertJSONstringToArrayList(getStringCheckNull(item.get("OutfitStyle")));
                if(item.get("OutfitSituation") != null)
                   outfitrecorditem.mSituationArray = ConvertJSONstringToArrayList(getStringCheckNull(item.get("OutfitSituation")));
                outfitrecorditem.mOutfitName = getStringCheckNull(item.get("OutfitName"));
                if(item.get("OutfitGender") != null)
                   outfitrecorditem.mOutfitGender = Integer.valueOf(item.get("OutfitGender").getN());
                outfitrecorditem.mOutfitDescribe = getStringCheckNull(item.get("OutfitDescribe"));

                // OutfitPublic and OutfitGender keep the record's defaults when absent.
                if(item.get("OutfitPublic") != null)
                    outfitrecorditem.mPublic = Integer.valueOf(item.get("OutfitPublic").getN());

                // Append fields for RunwayOutfit
                if(     item.get("mRunwayUID") != null &&
                        item.get("mRunwayOwnerUID") != null &&
                        item.get("mRunwayDateTime") != null)
                {
                    // Runway fields are loaded only when all three attributes exist. If any one is
                    // missing, all three keep the record's defaults.
                    outfitrecorditem.mRunwayUID = getStringCheckNull(item.get("mRunwayUID"));
                    outfitrecorditem.mRunwayOwnerUID = getStringCheckNull(item.get("mRunwayOwnerUID"));
                    outfitrecorditem.mRunwayDateTime = getStringCheckNull(item.get("mRunwayDateTime"));
                }

                // Clears the three status flags, so each returned record starts with no pending
                // delete, insert or change marked.
                outfitrecorditem.mDeleted = false;
                outfitrecorditem.mNew = false;
                outfitrecorditem.mModified = false;

                mOutfitList.add(outfitrecorditem);
            }
        } catch (Exception e) {
             e.printStackTrace();
             Log.e(TagName, "AWSDB_AccessOutfit::QuertOutfitbyOwnerUID() exception: " + e.getMessage());
        }

        return mOutfitList;
    }


    /**
     * Find a specific outfit item according to the owner UID and outfit UID.
     */
    public OutFitDBAccess.OutFitRecordItem GetUserOutfit(String OwnerUID, String OutfitUID) {
        AmazonDynamoDBClient Ddbclient = null;
        Ddbclient = GlobalAccessSingleton.getInstance().glClientManager.ddb();


        // Query
        Map<String, Condition> keyConditions = new HashMap<String, Condition>();

        // Use hash condition to set the owner UID
        Condition hashKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(OwnerUID));
        // Matching both key attributes with EQ selects at most one item, because UserUID and
        // OutfitUID make up the key that update and delete use.
        keyConditions.put("UserUID", hashKeyCondition);

        // Use Range condition to set OutfitUID
        Condition rangeKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                 .withAttributeValueList(new AttributeValue().withS(OutfitUID));
        keyConditions.put("OutfitUID", rangeKeyCondition);


        QueryRequest queryRequest = new QueryRequest()
                .withTableName(OutfitTable)
                .withKeyConditions(keyConditions)
                .withConsistentRead(true);


        // Built before the query, so a missing outfit or a failed query still returns this record,
        // with default field values rather than null.
        OutFitDBAccess.OutFitRecordItem mOutfitItem = new OutFitDBAccess.OutFitRecordItem();

        try {
            QueryResult result = Ddbclient.query(queryRequest);

            for (Map<String, AttributeValue> item : result.getItems()) {
                // Only two fields are filled: the stored UserUID goes into mOwnerUID and the
                // OutfitUID is copied. The item's other attributes are not read.
                mOutfitItem.mOwnerUID = getStringCheckNull(item.get("UserUID"));

                mOutfitItem.mOutfitUID = getStringCheckNull(item.get("OutfitUID"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TagName,"AWSDB_AccessOutfit::GetUserOutfit() exception: " + e.getMessage());
        }

        return mOutfitItem;


    }





    /**
     * Convert the DynamoDB string type to Java string.
     */
    private String getStringCheckNull(AttributeValue attiValue) {
        // A present attribute holding a number or another non-string type gives null from getS,
        // not an empty string.
        if (attiValue != null) {
            return attiValue.getS();
        } else {
            return "";
        }
    }


    /**
     * Convert ArrayList<String> to json string
     */
    private String ConvertArrayListToJSONstring(ArrayList<String> arrayList) {
        // For example, a list holding "a" and "b" becomes the text ["a","b"], the form that
        // ConvertJSONstringToArrayList parses back.
        JSONArray json = new JSONArray(arrayList);
        return json.toString();
    }


    /**
     * Convert json string to ArrayList<String>
     */
    private ArrayList<String> ConvertJSONstringToArrayList(String jsonString) {
        ArrayList<String> retArray = new ArrayList<String>();
         try {
            // An empty or non-array string throws JSONException here, which is how missing list
            // attributes end up as empty lists.
            JSONArray json = new JSONArray(jsonString);
            for (int i = 0; i < json.length();i++) {
                retArray.add(json.getString(i));
            }

        } catch (JSONException e) {
             // Parse errors are logged at info level and swallowed. Elements added before a
             // failure stay in the returned list.
             e.printStackTrace();
             Log.i(TagName, "OutFitDBAccess::ConvertJSONstringToArrayList() " + e.getMessage());
        }

        return retArray;
    }

};
