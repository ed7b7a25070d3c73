/*
 * Stand-in for JPush's custom notification builder: a notification drawn with the app's own
 * layout (its icon, title and text views), the status bar icon and the notification defaults.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

public class CustomPushNotificationBuilder {
    public int statusBarDrawable;
    public int layoutIconDrawable;
    public int notificationDefaults;
    final int layout;
    final int layoutIconId;
    final int layoutTitleId;
    final int layoutContentId;

    public CustomPushNotificationBuilder(Context context, int layout, int layoutIconId, int layoutTitleId, int layoutContentId) {
        this.layout = layout;
        this.layoutIconId = layoutIconId;
        this.layoutTitleId = layoutTitleId;
        this.layoutContentId = layoutContentId;
    }

    /** The builder's resources as they travel with a scheduled notification. */
    int[] toArray() {
        return new int[]{layout, layoutIconId, layoutTitleId, layoutContentId, statusBarDrawable, layoutIconDrawable, notificationDefaults};
    }

    /** Fills the custom layout with the icon, title and text, as toArray gave the resources. */
    static void apply(Context context, int[] values, Notification.Builder builder, String title, String content) {
        RemoteViews views = new RemoteViews(context.getPackageName(), values[0]);
        views.setImageViewResource(values[1], values[5]);
        views.setTextViewText(values[2], title);
        views.setTextViewText(values[3], content);
        builder.setContent(views).setSmallIcon(values[4]).setDefaults(values[6]);
    }
}
