// Stand-in for Google Analytics v3 Tracker: hits go nowhere.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    public void set(String key, String value) {
    }

    /**
     * Does nothing here; the SDK queues the hit for dispatch.
     */
    public void send(Map<String, String> params) {
    }
}
