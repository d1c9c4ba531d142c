/*
 * Receives push messages from GCM and, only when the app is not in the foreground, turns a
 * message's extras into a status bar notification that opens BonRack. The registration id the
 * library delivers is stored in the shared config, the same field BonRack fills from a stored id.
 * A chat push also records the sender's id and name in the shared singleton before the
 * notification is built.
 */
package com.zalratix.BonRack;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

@SuppressLint("NewApi")
public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Reads the Title, Message, Description, pushmode, FromGUID and FromName extras. The pushmode
     * values "1" to "4" each choose a ticker text, and any other value keeps the default text.
     */
    @SuppressLint("NewApi")
    private static void GenerateNotification(Context NotificationContext, Bundle NotificationData, int SDKrelease) {
        int NotificationIcon = R.drawable.ic_launcher;
        long Time = System.currentTimeMillis();
        String Title = NotificationData.getString("Title");
        String Message = NotificationData.getString("Message");
        String Description = NotificationData.getString("Description");
        String PushMode = NotificationData.getString("pushmode");
        String FromGUID = NotificationData.getString("FromGUID");
        String FromName = NotificationData.getString("FromName");
        String StatusBarText = "新訊息";
        if (PushMode.equals("1")) {
            StatusBarText = "衣櫥通知";
        }
        else if (PushMode.equals("2")) {
            StatusBarText = "伸展台通知";
        }
        else if (PushMode.equals("3")) {
            StatusBarText = "聊天訊息通知";
            // Only mode 3 writes these fields, so they keep the last chat sender until another
            // chat push replaces them.
            GlobalAccessSingleton.getInstance().NotificationFriendGuid = FromGUID;
            GlobalAccessSingleton.getInstance().NotificationFriendName = FromName;
        }
        else if (PushMode.equals("4"))
            StatusBarText = "好友邀請通知";

        NotificationManager myNotificationManager = (NotificationManager) NotificationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(NotificationContext, BonRack.class);
        // The push mode becomes the intent action, so the opened activity receives the mode in its
        // intent's action.
        notificationIntent.setAction(PushMode);
        // Flags 0 means an existing PendingIntent that matches this intent is reused. Because the
        // action takes part in intent matching, each push mode gets its own PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(NotificationContext, 0, notificationIntent, 0);
        // Vibration pattern in milliseconds: wait 0, vibrate 500, pause 300, vibrate 500.
        long[] vibrate = {0, 500, 300, 500 };
        // FROYO is API level 8, so the compat builder runs on API 9 and higher and the second
        // branch runs on 8 and below.
        if (SDKrelease > Build.VERSION_CODES.FROYO) {
            // Id 0 is used on every notify call, so a new push replaces the notification already
            // shown instead of adding another.
            myNotificationManager.notify
                    (0, new NotificationCompat.Builder(NotificationContext)
                            .setSmallIcon(NotificationIcon)
                            .setTicker(StatusBarText)
                            .setContentIntent(contentIntent)
                            .setContentTitle(Title)
                            .setContentText(Message)
                            .setContentInfo(Description)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setLights(Color.WHITE, 300, 1000)
                            .setVibrate(vibrate)
                            .setOnlyAlertOnce(false)
                            .setAutoCancel(true)
                            .setWhen(Time)
                            .build());

        }
        else {
            Notification notification = new Notification.Builder(NotificationContext).setContentTitle(Title).setContentText(Message).setContentIntent(contentIntent).build();

            notification.icon = NotificationIcon;
            notification.tickerText = StatusBarText;
            notification.defaults |= Notification.DEFAULT_ALL;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.ledARGB = Color.WHITE; // Notification LED light color
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.vibrate = vibrate;
            notification.defaults |= Notification.DEFAULT_SOUND;

            myNotificationManager.notify(0, notification);
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // Called by the GCM library once registration succeeds; the new id overwrites any value
        // BonRack copied in earlier.
        GlobalAccessSingleton.getInstance().glMyConfig.mregId = registrationId;
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {

    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        int OSrelease = Build.VERSION.SDK_INT;
        Boolean isforeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        String packageName = context.getPackageName();
        // A process counts as foreground only if its name equals the package name and its
        // importance is IMPORTANCE_FOREGROUND; one such process is enough to suppress the
        // notification.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName))
                isforeground = true;
        }
        // While the app is in front, the message produces no notification.
        if (!isforeground) {
            GenerateNotification(context, intent.getExtras(), OSrelease);
        }

    }

    @Override
    protected void onDeletedMessages(Context context, int total) {

    }

    @Override
    public void onError(Context context, String errorId) {

    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // Leaves it to the base class to decide whether the library retries.
        return super.onRecoverableError(context, errorId);
    }

}
