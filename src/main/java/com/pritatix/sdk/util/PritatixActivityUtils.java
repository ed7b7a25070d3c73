package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.Dialog;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.view.CustomDialog;

/**
 * The activities and dialogs that the SDK's pages share: the game activity given to initSDK, the
 * SDK page on top of it, the open login dialogs, the screen orientation (0 landscape, 1 portrait)
 * and the page to reopen on resume.
 */
public class PritatixActivityUtils {
    /** The landscape home or login dialog. */
    public static Dialog homeDialog;
    /** The portrait home or login dialog. */
    public static CustomDialog dialogPortait;
    /**
     * Plain static fields with no synchronization: each holds the last value set, and activity
     * stays referenced until it is replaced.
     */
    private static Activity activity;
    /**
     * HomeWatcherReceiver reads this. It is null until an SDK page is set.
     */
    private static Activity sdkActivity;
    private static int screenOrientation;
    /**
     * Holds a TYPE value. It is null until a Home press on an SDK page sets it.
     */
    private static String lastPage;
    private static IPritaTixCallback callback;

    /**
     * getMac and others read this activity, so it must be set before they are called.
     */
    public static void init(Activity act) {
        activity = act;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Activity getSdkActivity() {
        return sdkActivity;
    }

    public static void setSdkActivity(Activity act) {
        sdkActivity = act;
    }

    public static int getScreenOrientation() {
        return screenOrientation;
    }

    public static void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public static String getLastPage() {
        return lastPage;
    }

    public static void setLastPage(String page) {
        lastPage = page;
    }

    public static IPritaTixCallback getCallback() {
        return callback;
    }

    public static void setCallback(IPritaTixCallback cb) {
        callback = cb;
    }
}
