// Stand-in for the Facebook Android SDK 3.x GraphObject: a JSON object.
package com.facebook.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A class wrapping the JSON here; in the SDK, GraphObject is an interface.
 */
public class GraphObject {

    private final JSONObject mJson;

    public GraphObject(JSONObject json) {
        mJson = json;
    }

    public JSONObject getInnerJSONObject() {
        return mJson;
    }

    public Map<String, Object> asMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = mJson.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, mJson.opt(key));
        }
        return map;
    }
}
