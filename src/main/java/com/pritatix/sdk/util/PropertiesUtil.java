/*
 * Reads key-value settings from a file in the app's assets into one static Properties that every
 * caller shares, and hands out values by key; the string constants are key names.
 * defaultProperties has to run before any lookup, since until then every key gives null.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The game's SDK settings, read from assets/pritatix.properties.
 */
public class PropertiesUtil {
    public static final String FILE_NAME = "pritatix.properties";
    public static final String GAME = "game";
    public static final String GAME_NAME = "gameName";
    public static final String CHANNEL_TYPE = "channelType";
    /** The URL of the SDK config download. */
    public static final String SDK_CONFIG_URL = "sdkConfigUrl";
    public static final String NOLOGIN = "NOLOGIN";
    public static final String LOADING = "LOADING";
    public static final String SYSTEM_ERROR = "SYSTEM_ERROR";

    private static final Properties properties = new Properties();

    public static void defaultProperties(Context context) {
        try {
            InputStream in = context.getAssets().open(FILE_NAME);
            try {
                // The UTF-8 reader keeps non-ASCII values intact, where Properties.load on a raw
                // InputStream would decode them as ISO-8859-1.
                properties.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "读取" + FILE_NAME + "失败", e);
        }
    }

    public static String getPropertiesValue(String key) {
        // Null for a key the file did not have.
        return properties.getProperty(key);
    }
}
