/*
 * These are thin wrappers over android.util.Log; String.valueOf logs a null message as the text
 * "null".
 */
package com.pritatix.sdk.util;

import android.util.Log;

/**
 * The SDK's log.
 */
public class BaseUtil {
    public static void logDebugMsg(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logErrorMsg(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logErrorMsg(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
