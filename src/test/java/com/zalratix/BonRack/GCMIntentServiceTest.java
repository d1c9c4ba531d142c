/*
 * Drives the push-message path in Robolectric. The app's start asks for a registration, and its
 * answer is replayed into GCMIntentService. The test then checks that the registration id reaches
 * GCMRegistrar and, after an account update, the User_Info table. Finally it replays GCM
 * broadcasts to check when notifications appear and what they show. The helpers push and deliver
 * turn a broadcast into the service start the shadow application records, and then run that intent
 * directly through onHandleIntent. The shadow only records started services and does not run them.
 */
package com.zalratix.BonRack;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.google.android.gcm.GCMRegistrar;
import com.zalratix.BonRack.More.AccountFragmentActivity;
import com.zalratix.BonRack.More.AccountFragmentActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    @Test
    public void registrationReachesUserInfoAndMessagesNotify() {
        AccountFragmentActivity account = AccountFragmentActivityTest.openAccount();
        Application app = RuntimeEnvironment.getApplication();
        GlobalAccessSingleton g = GlobalAccessSingleton.getInstance();
        // The start asked for a registration; the push service's answer reaches the app's service.
        deliver(shadowOf(app).getNextStartedService());
        // The handled registration leaves its id in the shared config. Comparing it with
        // GCMRegistrar shows the app stored the same id in both places it keeps one.
        String regId = g.glMyConfig.mregId;
        assertTrue(regId.startsWith("YOUR_GCM_SENDER_ID-regid-"));
        assertEquals(regId, GCMRegistrar.getRegistrationId(app));
        // The next account update carries it to User_Info.
        account.findViewById(R.id.UserName).performClick();
        AccountFragmentActivityTest.answer("Eve");
        // User_Info is keyed by U_id, a string attribute holding the current user's UID. The poll
        // reads the item straight from DynamoDB until AndroidRegID equals the registered id,
        // giving up after 10 seconds.
        Map<String, AttributeValue> key = Collections.singletonMap("U_id", new AttributeValue().withS(g.glMyConfig.mUserUID));
        AppRunner.waitFor(() -> {
            Map<String, AttributeValue> item = g.glClientManager.ddb().getItem(new GetItemRequest("User_Info", key)).getItem();
            return item != null && item.containsKey("AndroidRegID") && regId.equals(item.get("AndroidRegID").getS());
        }, 10000);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // At this point no process list has been set on the shadow ActivityManager, and the test
        // expects a mode 1 push to post nothing at id 0.
        push("1");
        assertNull("the app is in front", shadowOf(notifications).getNotification(0));
        // A process entry for the app's package with IMPORTANCE_CACHED makes the app look
        // backgrounded to ActivityManager queries. After this, every push is expected to notify.
        ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(behind));
        // Each pushmode from 0 to 4 must produce its own ticker, tickers[mode]. Every push is
        // checked at notification id 0, so each check sees the newest notification.
        String[] tickers = {"新訊息", "衣櫥通知", "伸展台通知", "聊天訊息通知", "好友邀請通知"};
        for (int mode = 0; mode <= 4; mode++) {
            push(String.valueOf(mode));
            assertEquals(tickers[mode], shadowOf(notifications).getNotification(0).tickerText.toString());
        }
        // The last push was mode 4, so the content is "Message 4". NotificationFriendGuid is still
        // "F-3": the test expects the mode 4 push to leave the value the mode 3 push set.
        assertEquals("Message 4", shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
        assertEquals("F-3", g.NotificationFriendGuid);
    }

    // A message as GCM delivers it: a broadcast to the app's receiver, which starts the service.
    private static void push(String mode) {
        Application app = RuntimeEnvironment.getApplication();
        // The extras are what the service reads. pushmode picks the kind of message, Message is
        // "Message " plus the mode, and FromGUID is "F-" plus the mode.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("Title", "BonRack").putExtra("Message", "Message " + mode).putExtra("Description", "")
                .putExtra("pushmode", mode).putExtra("FromGUID", "F-" + mode).putExtra("FromName", "Friend");
        app.sendBroadcast(message);
        // settle lets the broadcast reach the app's receiver, so the service start is recorded
        // before deliver fetches it.
        AppRunner.settle(50);
        deliver(shadowOf(app).getNextStartedService());
    }

    private static void deliver(Intent intent) {
        // Fails unless the recorded start is for GCMIntentService, so a receiver that started some
        // other service is caught here.
        assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
        // Each intent gets a freshly created service, so onCreate has run before onHandleIntent is
        // called on the test thread.
        Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(intent);
    }
}
