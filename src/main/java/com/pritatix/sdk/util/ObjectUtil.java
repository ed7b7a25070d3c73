/*
 * Serializes any object to JSON, using a new Gson instance on each call.
 */
package com.pritatix.sdk.util;

import com.google.gson.Gson;

/**
 * Objects to JSON text.
 */
public class ObjectUtil {
    public static String getObjectToJsonString(Object object) {
        return new Gson().toJson(object);
    }
}
