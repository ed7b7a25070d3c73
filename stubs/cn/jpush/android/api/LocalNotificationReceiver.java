/*
 * Part of the JPush stand-in: woken by AlarmManager at a local notification's time, it posts the
 * notification through NotificationManager, drawn with the builder's custom layout when there is
 * one. Tapping it opens the app.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class LocalNotificationReceiver extends BroadcastReceiver {
    static final String EXTRA_ID = "id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_BUILDER = "builder";

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, JPushInterface.CHANNEL_ID) : new Notification.Builder(context);
        builder.setContentTitle(title).setContentText(content).setAutoCancel(true)
                .setSmallIcon(context.getApplicationInfo().icon);
        int[] values = intent.getIntArrayExtra(EXTRA_BUILDER);
        if (values != null) {
            CustomPushNotificationBuilder.apply(context, values, builder, title, content);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
        Log.d("JPushInterface", "local notification " + id + " shown: " + title);
    }
}
