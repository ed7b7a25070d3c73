/*
 * Stand-in for TalkingData's ad-tracking SDK (com.tendcloud.appcpa). Tracking is a service that
 * can't be had here: each call checks that it was initialised and logs what it would report.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public class TalkingDataAppCpa {
    private static final String TAG = "TalkingDataAppCpa";
    private static String sAppKey;

    public static void init(Context context, String appKey, String channelId) {
        if (context == null || appKey == null) {
            throw new IllegalArgumentException("context and appKey are required");
        }
        sAppKey = appKey;
        Log.d(TAG, "init: appKey = " + appKey + ", channelId = " + channelId);
    }

    public static void onRegister(String accountId) {
        log("onRegister: " + accountId);
    }

    public static void onLogin(String accountId) {
        log("onLogin: " + accountId);
    }

    public static void onPay(String accountId, String orderId, int amount, String currencyType) {
        log("onPay: " + accountId + ", " + orderId + ", " + amount + " " + currencyType);
    }

    private static void log(String event) {
        Log.d(TAG, sAppKey == null ? event + " (not initialised, dropped)" : event);
    }
}
