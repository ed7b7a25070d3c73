/*
 * Stand-in for shuzilm's device-fingerprint SDK (cn.shuzilm.core.Main). The fingerprint service
 * can't be had here: it keeps the data that it is given and logs the report it would send.
 */
package cn.shuzilm.core;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Main {
    private static final String TAG = "shuzilm";
    private static final Map<String, String> sData = new HashMap<String, String>();

    public static synchronized void setData(String key, String value) {
        sData.put(key, value);
    }

    public static synchronized void go(Context context, String channel, String message) {
        if (context == null) {
            throw new IllegalArgumentException("context is required");
        }
        Log.d(TAG, "go: channel = " + channel + ", data = " + sData);
    }
}
