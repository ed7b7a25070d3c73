/*
 * Stand-in for the Bugly crash-report service. Crash reports are not uploaded: it keeps the app
 * id and the channel that it is started with, and logs them.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String sAppId;
    private static String sAppChannel;

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
        sAppChannel = strategy == null ? null : strategy.appChannel;
        Log.i(TAG, "initCrashReport: appId = " + sAppId + ", channel = " + sAppChannel + ", debug = " + isDebug);
    }

    /** What the app tells the service about itself. */
    public static class UserStrategy {
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }
}
