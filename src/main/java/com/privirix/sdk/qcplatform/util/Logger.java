/*
 * Wraps android.util.Log under one tag. Debug output stays off until showDebugInfo is called, and
 * every method swallows its own exceptions.
 */
package com.privirix.sdk.qcplatform.util;

import android.util.Log;

public class Logger {

    /**
     * Only showDebugInfo writes this field and it sets false, so once debug output is turned on it
     * stays on for the process.
     */
    private static boolean hideDebugInfo = true;

    public static void showDebugInfo() {
        hideDebugInfo = false;
    }

    static public void d(String s) {
        try {
            if (!hideDebugInfo) {
                Log.i("QCPlatform", s);
            }
        } catch (Exception ex) {
        }
    }

    static public void d(Exception e) {
        try {
            d(e.getMessage());
        } catch (Exception ex) {
        }
    }

    static public void i(String s) {
        try {
            Log.i("QCPlatform", s);
        } catch (Exception ex) {
        }
    }

    static public void i(Exception e) {
        try {
            // Routes through d, so exception messages from i and w appear only when debug output
            // is on.
            d(e.getMessage());
        } catch (Exception ex) {
        }
    }

    static public void w(String s) {
        try {
            Log.w("QCPlatform", s);
        } catch (Exception ex) {
        }
    }

    static public void w(Exception e) {
        try {
            d(e.getMessage());
        } catch (Exception ex) {
        }
    }
}
