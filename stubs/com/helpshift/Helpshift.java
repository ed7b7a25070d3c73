/*
 * Stand-in for the Helpshift support service. No support screens or server: it logs what it is
 * given (the install keys and config, the SDK language, the FAQ options and metadata).
 */
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class Helpshift {
    private static final String TAG = "Helpshift";

    /** When the FAQ screen offers to contact support. */
    public enum ENABLE_CONTACT_US {
        ALWAYS
    }

    public static void install(Application application, String apiKey, String domain, String appId, Map<String, ?> config) {
        Log.i(TAG, "install: apiKey = " + apiKey + ", domain = " + domain + ", appId = " + appId + ", config = " + config);
    }

    public static void setSDKLanguage(String language) {
        Log.i(TAG, "setSDKLanguage: " + language);
    }

    public static void showFAQs(Activity activity, Map<String, ?> config) {
        Log.i(TAG, "showFAQs: " + describe(config));
    }

    /** A map's text, with arrays written out. */
    private static String describe(Object value) {
        if (value instanceof Object[]) {
            return Arrays.toString((Object[]) value);
        }
        if (value instanceof Map) {
            StringBuilder text = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : new TreeMap<Object, Object>((Map<?, ?>) value).entrySet()) {
                text.append(text.length() > 1 ? ", " : "").append(entry.getKey()).append('=').append(describe(entry.getValue()));
            }
            return text.append('}').toString();
        }
        return String.valueOf(value);
    }
}
