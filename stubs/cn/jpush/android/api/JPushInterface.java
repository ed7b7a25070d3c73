/*
 * Stand-in for the JPush push service. Remote push is not rebuilt; the registration id is made
 * once on this device and kept. Local notifications are handed on to the platform: AlarmManager
 * wakes LocalNotificationReceiver at the broadcast time, which posts the notification through
 * NotificationManager with the default builder's custom layout.
 */
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_LOCAL_IDS = "local_notification_ids";
    static final String CHANNEL_ID = "jpush_local";
    private static boolean sDebugMode;
    private static CustomPushNotificationBuilder sDefaultBuilder;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
        Log.d(TAG, "setDebugMode: " + debugMode);
    }

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Log.d(TAG, "init: registrationID = " + getRegistrationID(context) + ", debug = " + sDebugMode);
    }

    /** Made the first time it is asked for, then kept on the device. */
    public static String getRegistrationID(Context context) {
        // In the JPush SDK this id is assigned by its server after registration and is empty until
        // then; this stub makes a random 19-character value on the device instead.
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    public static void setDefaultPushNotificationBuilder(CustomPushNotificationBuilder builder) {
        sDefaultBuilder = builder;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        int id = (int) notification.getNotificationId();
        Intent intent = new Intent(context, LocalNotificationReceiver.class)
                .putExtra(LocalNotificationReceiver.EXTRA_ID, id)
                .putExtra(LocalNotificationReceiver.EXTRA_TITLE, notification.getTitle())
                .putExtra(LocalNotificationReceiver.EXTRA_CONTENT, notification.getContent());
        if (sDefaultBuilder != null) {
            intent.putExtra(LocalNotificationReceiver.EXTRA_BUILDER, sDefaultBuilder.toArray());
        }
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, notification.getBroadcastTime(), pendingIntent(context, id, intent));
        Set<String> ids = new HashSet<String>(prefs(context).getStringSet(KEY_LOCAL_IDS, new HashSet<String>()));
        ids.add(String.valueOf(id));
        prefs(context).edit().putStringSet(KEY_LOCAL_IDS, ids).commit();
        Log.d(TAG, "addLocalNotification: id " + id + " at " + notification.getBroadcastTime());
    }

    /** Cancels every local notification that is still pending and removes the ones shown. */
    public static void clearLocalNotifications(Context context) {
        Set<String> ids = prefs(context).getStringSet(KEY_LOCAL_IDS, new HashSet<String>());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String value : ids) {
            int id = Integer.parseInt(value);
            alarmManager(context).cancel(pendingIntent(context, id, new Intent(context, LocalNotificationReceiver.class)));
            manager.cancel(id);
        }
        prefs(context).edit().remove(KEY_LOCAL_IDS).commit();
        Log.d(TAG, "clearLocalNotifications: " + ids.size() + " cleared");
    }

    /**
     * This stub only logs here, while the JPush SDK uses onResume to report usage statistics.
     */
    public static void onResume(Context context) {
        Log.d(TAG, "onResume");
    }

    private static PendingIntent pendingIntent(Context context, int id, Intent intent) {
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
