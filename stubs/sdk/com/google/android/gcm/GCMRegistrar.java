// Stand-in for the GCM client library's GCMRegistrar: registration ids come from here, not from a push service.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static int sRegistrations;

    /**
     * Empty here; the library throws UnsupportedOperationException on a device without GCM
     * support.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * Empty here; the library throws IllegalStateException when the manifest lacks the needed
     * permissions or receiver.
     */
    public static void checkManifest(Context context) {
    }

    // "" until the app's GCMIntentService has handled a registration.
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    // Answers as the push service would: on the main thread, the app's GCMIntentService is started with
    // a REGISTRATION intent whose registration_id is "{senderIds}-regid-{n}".
    public static void register(final Context context, String... senderIds) {
        final Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, TextUtils.join(",", senderIds) + "-regid-" + (++sRegistrations));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                GCMBaseIntentService.runIntentInService(context, intent);
            }
        });
    }
}
