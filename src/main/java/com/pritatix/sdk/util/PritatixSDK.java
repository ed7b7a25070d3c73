package com.pritatix.sdk.util;

import android.app.Activity;

import com.pritatix.sdk.channel.base.IChannelService;
import com.pritatix.sdk.channel.pritatix.PritatixService;

/**
 * The SDK's entry point: one channel service (the pritatix channel) for the whole game.
 */
public class PritatixSDK {
    private static IChannelService service;

    /**
     * Creates the channel service and the callback service on the calling (UI) thread, whose
     * looper their handlers use.
     */
    public static void initSDK(Activity activity) {
        // The callback service is made first, on this thread, before the channel service starts.
        CallBackUtil.defaultService();
        getInstance().initSDK(activity);
    }

    /**
     * Synchronized lazy creation: there is one PritatixService however many threads ask.
     */
    public static synchronized IChannelService getInstance() {
        if (service == null) {
            service = new PritatixService();
        }
        return service;
    }

    public static String getVersion() {
        return HotFixUtil.getSdkVersion();
    }
}
