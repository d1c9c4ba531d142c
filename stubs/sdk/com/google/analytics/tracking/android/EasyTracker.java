// Stand-in for Google Analytics v3 EasyTracker: one Tracker for the app.
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {

    private static EasyTracker sInstance;

    /**
     * The context is ignored here; the SDK reads analytics.xml through it.
     */
    public static EasyTracker getInstance(Context context) {
        if (sInstance == null)
            sInstance = new EasyTracker();
        return sInstance;
    }
}
