/*
 * Sets up JPush push notifications with a custom notification layout picked by Android version,
 * schedules and clears local notifications, and clears pending local notifications whenever the
 * activity resumes. init stores the activity in a static field that every other method passes to
 * JPush, so it must run first. Local notifications take increasing ids from a static counter
 * shared by all instances in the process.
 */
package com.obsalor;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.privirix.sdk.Toolkit.RUtil;

public class JPushDelegate {

    private final String TAG = "JPushDelegate";

    private static Activity sActivity;
    /**
     * Incremented before use, so the first local notification gets id 101.
     */
    private static long sLocalNotificationId = 100;
    
    /**
     * Filled lazily on the first setLocalNotification call and reused afterwards.
     */
    private static String sRegId = null; 

    public void init(Activity act, Boolean isDebug) {
        sActivity = act;

        Context context = act.getApplicationContext();
        JPushInterface.setDebugMode(isDebug);
        JPushInterface.init(context);

        String registrationID = JPushInterface.getRegistrationID(act);
        Log.d(TAG, "registrationID = " + registrationID);

        //自定义通知栏
        String strLayoutNotitfication = "customer_notitfication_layout";
        String strLayoutTitle = "jpush_layout_title";
        String strLayoutText = "jpush_layout_text";
        String strLayoutIcon = "jpush_layout_icon";
        String strStatusbarDrawable = "jpush_icon";
        String strLayoutDrawable = "jpush_icon2";
        // API 23 and above use the second set of resource names; all names are then resolved
        // through RUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0及以上
            strLayoutNotitfication = "customer_notitfication_layout2";
            strLayoutTitle = "jpush_layout_title2";
            strLayoutText = "jpush_layout_text2";
            strLayoutIcon = "jpush_layout_icon2";
            strStatusbarDrawable = "jpush_icon3";
            strLayoutDrawable = "jpush_icon4";
        }

        // 指定定制的 Notification Layout
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(act,
                RUtil.getLayout(context, strLayoutNotitfication),
                RUtil.getId(context, strLayoutIcon), RUtil.getId(context, strLayoutTitle),
                RUtil.getId(context, strLayoutText));

        // 指定最顶层状态栏小图标
        builder.statusBarDrawable = RUtil.getRaw(context, strStatusbarDrawable);
        // 指定下拉状态栏时显示的通知图标
        builder.layoutIconDrawable = RUtil.getRaw(context, strLayoutDrawable);

        // 指定声音
        builder.notificationDefaults = Notification.DEFAULT_SOUND;
        // Makes this builder the default for incoming pushes.
        JPushInterface.setDefaultPushNotificationBuilder(builder);

        Log.d(TAG, "JPush sdk init over.");
    }

    /**
     * Set JPush local alert
     * 
     * @param title
     *            通知标题
     * @param content
     *            通知内容
     * @param sLeftTime
     *            多少秒后通知时间
     * */
    public void setLocalNotification(String title, String content, String sLeftTime) {
        // Incremented first so each call gets a fresh id, even if parsing below later throws.
        sLocalNotificationId++;
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setContent(content);
        ln.setTitle(title);
        ln.setNotificationId(sLocalNotificationId);

        // sLeftTime is a count of seconds in decimal; a non-numeric string throws
        // NumberFormatException, which is not caught here.
        long leftTime_long = Long.parseLong(sLeftTime);
        // Long arithmetic: "60" gives the current time plus 60000 ms.
        long broadTimer = System.currentTimeMillis() + 1000 * leftTime_long;
        ln.setBroadcastTime(broadTimer);

        JPushInterface.addLocalNotification(sActivity, ln);
        Log.d(TAG, "setPushEvent, title:" + title + " content:" + content + " leftTime:" + leftTime_long
                + " ID:" + sLocalNotificationId);

        if (sRegId == null) {
            sRegId = JPushInterface.getRegistrationID(sActivity);
            Log.d(TAG, "registrationID = " + sRegId);
        }  
    }
        
    /**
     * 清除所有极光推送的本地消息
     */
    public void clearAllLoclNotification() {
        Log.d(TAG, "Clear all local jpush notification.");
        JPushInterface.clearLocalNotifications(sActivity);  
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
        JPushInterface.onResume(sActivity);
        
        Log.d(TAG, "Clear all local jpush notification.");
        // Every resume removes all local notifications, including ones scheduled through
        // setLocalNotification before the app went to the background.
        JPushInterface.clearLocalNotifications(sActivity);
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
    }
}
