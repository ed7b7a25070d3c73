package com.pritatix.sdk.util;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.impl.AndroidService;

/**
 * The service that hands results to the game's callback, created on the first call's thread.
 */
public class CallBackUtil {
    private static CallBackService service;

    /**
     * Synchronized so that two first calls can't create two services. Later calls return the first
     * one.
     */
    public static synchronized CallBackService defaultService() {
        if (service == null) {
            service = new AndroidService();
        }
        return service;
    }
}
