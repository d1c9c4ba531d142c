// Stand-in for the GCM client library's GCMBroadcastReceiver: hands push intents to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Unlike the library's receiver, this one sets no RESULT_OK result on the broadcast.
        GCMBaseIntentService.runIntentInService(context, intent);
    }
}
