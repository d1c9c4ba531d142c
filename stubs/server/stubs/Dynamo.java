/*
 * Stands in for AWS DynamoDB (dynamodb.example): the JSON protocol of API 20120810 with the legacy
 * parameters the app sends (KeyConditions EQ, AttributesToGet, AttributeUpdates PUT / DELETE) for
 * GetItem, PutItem, Query, UpdateItem and DeleteItem on the app's tables. Like DynamoDB it refuses
 * an empty AttributeValue. Signatures are not checked; the session token must come from the TVM.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class Dynamo {

    // table -> hash key, range key
    private static final Map<String, String[]> SCHEMA = new HashMap<String, String[]>();
    // table -> "hash\0range" -> item
    private static final Map<String, TreeMap<String, JsonObject>> TABLES = new HashMap<String, TreeMap<String, JsonObject>>();

    static {
        SCHEMA.put("Closet", new String[] {"UserId", "ItemId"});
        SCHEMA.put("Friend_Status", new String[] {"ID1", "ID2"});
        SCHEMA.put("Outfit", new String[] {"UserUID", "OutfitUID"});
        SCHEMA.put("RunwayPost", new String[] {"UserId", "RunwayId"});
        SCHEMA.put("RunwayComment", new String[] {"RunwayId", "CommentTime"});
        SCHEMA.put("User_Info", new String[] {"U_id"});
        SCHEMA.put("SocialMedia_User", new String[] {"Social_id", "U_id"});
        SCHEMA.put("Wardrobe_info", new String[] {"UID", "Item_id"});
    }

    private Dynamo() {
    }

    static void handle(HttpExchange ex) throws IOException {
        String target = String.valueOf(ex.getRequestHeaders().getFirst("X-Amz-Target"));
        JsonObject reply;
        int status = 200;
        try {
            if (!StubServers.issued(ex.getRequestHeaders().getFirst("X-Amz-Security-Token")))
                throw new Refused("UnrecognizedClientException", "The security token included in the request is invalid.");
            JsonObject request = JsonParser.parseString(new String(StubServers.body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (Dynamo.class) {
                reply = run(target.substring(target.indexOf('.') + 1), request);
            }
        } catch (Refused e) {
            status = 400;
            reply = new JsonObject();
            reply.addProperty("__type", "com.amazonaws.dynamodb.v20120810#" + e.type);
            reply.addProperty("message", e.getMessage());
        }
        StubServers.send(ex, status, "application/x-amz-json-1.0", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject run(String operation, JsonObject request) throws Refused {
        String table = request.get("TableName").getAsString();
        String[] schema = SCHEMA.get(table);
        if (schema == null)
            throw new Refused("ResourceNotFoundException", "Requested resource not found: Table: " + table + " not found");
        TreeMap<String, JsonObject> rows = TABLES.computeIfAbsent(table, t -> new TreeMap<String, JsonObject>());
        JsonObject reply = new JsonObject();
        switch (operation) {
        case "PutItem":
            JsonObject item = request.getAsJsonObject("Item");
            for (Map.Entry<String, JsonElement> e : item.entrySet())
                check(e.getValue());
            // Unlike DynamoDB, Expected conditions and ReturnValues are ignored. The item is
            // always replaced and the reply stays empty.
            rows.put(key(schema, item), item);
            return reply;
        case "GetItem":
            JsonObject found = rows.get(key(schema, checkedKey(schema, request)));
            if (found != null)
                reply.add("Item", project(found, request.get("AttributesToGet")));
            return reply;
        case "DeleteItem":
            rows.remove(key(schema, checkedKey(schema, request)));
            return reply;
        case "UpdateItem":
            JsonObject key = checkedKey(schema, request);
            JsonObject updated = rows.containsKey(key(schema, key)) ? rows.get(key(schema, key)).deepCopy() : key.deepCopy();
            JsonObject updates = request.getAsJsonObject("AttributeUpdates");
            for (Map.Entry<String, JsonElement> e : (updates == null ? new JsonObject() : updates).entrySet()) {
                JsonObject update = e.getValue().getAsJsonObject();
                String action = update.has("Action") ? update.get("Action").getAsString() : "PUT";
                if (update.has("Value"))
                    check(update.get("Value"));
                if (action.equals("PUT") && update.has("Value"))
                    updated.add(e.getKey(), update.get("Value"));
                else if (action.equals("DELETE"))
                    updated.remove(e.getKey());
                else
                    throw new Refused("ValidationException", "One or more parameter values were invalid: Action " + action + " for " + e.getKey());
            }
            rows.put(key(schema, key), updated);
            return reply;
        case "Query":
            Map<String, JsonElement> equal = new HashMap<String, JsonElement>();
            for (Map.Entry<String, JsonElement> e : request.getAsJsonObject("KeyConditions").entrySet()) {
                JsonObject condition = e.getValue().getAsJsonObject();
                JsonArray values = condition.getAsJsonArray("AttributeValueList");
                // DynamoDB also allows BEGINS_WITH, BETWEEN and the order comparisons on the range
                // key; only EQ with one value passes here.
                if (!condition.get("ComparisonOperator").getAsString().equals("EQ") || values == null || values.size() != 1)
                    throw new Refused("ValidationException", "One or more parameter values were invalid: only EQ with one value on " + e.getKey());
                check(values.get(0));
                equal.put(e.getKey(), values.get(0));
            }
            // Conditions on attributes outside the key schema pass here as plain filters, where
            // DynamoDB refuses them.
            if (!equal.containsKey(schema[0]))
                throw new Refused("ValidationException", "Query condition missed key schema element: " + schema[0]);
            // Limit, ScanIndexForward and ExclusiveStartKey are ignored. Every match comes back in
            // one reply, in ascending order of the joined key string, with no LastEvaluatedKey.
            JsonArray items = new JsonArray();
            for (JsonObject row : rows.values()) {
                boolean match = true;
                for (Map.Entry<String, JsonElement> e : equal.entrySet())
                    match &= e.getValue().equals(row.get(e.getKey()));
                if (match)
                    items.add(project(row, request.get("AttributesToGet")));
            }
            reply.add("Items", items);
            reply.addProperty("Count", items.size());
            reply.addProperty("ScannedCount", items.size());
            return reply;
        }
        throw new Refused("UnknownOperationException", operation);
    }

    /** The item of a table for the other stubs, or null. */
    static synchronized JsonObject item(String table, String hash, String range) {
        TreeMap<String, JsonObject> rows = TABLES.get(table);
        JsonObject item = rows == null ? null : rows.get(range == null ? hash : hash + "\0" + range);
        return item == null ? null : item.deepCopy();
    }

    /** Sets one string attribute of an existing item, for the other stubs. */
    static synchronized void set(String table, String hash, String attribute, String value) {
        JsonObject item = TABLES.containsKey(table) ? TABLES.get(table).get(hash) : null;
        if (item != null) {
            JsonObject s = new JsonObject();
            s.addProperty("S", value);
            item.add(attribute, s);
        }
    }

    private static JsonObject checkedKey(String[] schema, JsonObject request) throws Refused {
        JsonObject key = request.getAsJsonObject("Key");
        if (key == null || key.size() != schema.length)
            throw new Refused("ValidationException", "The provided key element does not match the schema");
        for (Map.Entry<String, JsonElement> e : key.entrySet())
            check(e.getValue());
        return key;
    }

    private static String key(String[] schema, JsonObject item) throws Refused {
        StringBuilder key = new StringBuilder();
        for (String name : schema) {
            JsonObject value = item.getAsJsonObject(name);
            // Only S key values are accepted here, while DynamoDB also takes N and B keys.
            if (value == null || !value.has("S"))
                throw new Refused("ValidationException", "One or more parameter values were invalid: Missing the key " + name + " in the item");
            key.append(key.length() == 0 ? "" : "\0").append(value.get("S").getAsString());
        }
        return key.toString();
    }

    // DynamoDB's rules for one AttributeValue: exactly one type, no empty string or set, N numeric
    private static void check(JsonElement element) throws Refused {
        JsonObject value = element.getAsJsonObject();
        if (value.size() != 1)
            throw new Refused("ValidationException", "Supplied AttributeValue is empty, must contain exactly one of the supported datatypes");
        Map.Entry<String, JsonElement> e = value.entrySet().iterator().next();
        if (e.getKey().equals("S") && e.getValue().getAsString().isEmpty())
            throw new Refused("ValidationException", "One or more parameter values were invalid: An AttributeValue may not contain an empty string");
        if (e.getKey().endsWith("S") && e.getKey().length() == 2 && e.getValue().getAsJsonArray().size() == 0)
            throw new Refused("ValidationException", "One or more parameter values were invalid: An string set  may not be empty");
        if (e.getKey().equals("N")) {
            try {
                new BigDecimal(e.getValue().getAsString());
            } catch (NumberFormatException bad) {
                throw new Refused("ValidationException", "A value provided cannot be converted into a number");
            }
        }
    }

    private static JsonObject project(JsonObject item, JsonElement names) {
        if (names == null || names.isJsonNull())
            return item.deepCopy();
        JsonObject projected = new JsonObject();
        for (JsonElement name : names.getAsJsonArray())
            if (item.has(name.getAsString()))
                projected.add(name.getAsString(), item.get(name.getAsString()).deepCopy());
        return projected;
    }

    private static final class Refused extends Exception {
        final String type;

        Refused(String type, String message) {
            super(message);
            this.type = type;
        }
    }
}
