/*
 * Static entry point that a game calls to set up and drive the account SDK. InitSDK stores the app
 * id, key, Activity and a preference file, then builds the shared QCAccountManager. The login and
 * user-center methods check that manager before they start their screens. The toast, resource,
 * country and preference helpers use the stored Activity and preferences, so InitSDK must run
 * first.
 */
package com.privirix.sdk.qcplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.privirix.sdk.qc.R;
import com.privirix.sdk.qcplatform.ui.QCLoginActivity;
import com.privirix.sdk.qcplatform.ui.QCUserCenterActivity;
import com.privirix.sdk.qcplatform.util.Logger;
import com.privirix.sdk.qcplatform.util.ResManager;
import com.privirix.sdk.qcplatform.util.Toolkit;

import java.util.Locale;
import java.util.Map;

public class QCSdk {

    /**
     * Stays null until InitSDK finishes; the show and login methods treat null as "not
     * initialized".
     */
    private static QCAccountManager accMgr;
    /**
     * The Activity given to InitSDK, used later for toasts, string resources and the telephony
     * service.
     */
    private static Context activityContext;
    private static String appID;
    private static String appKey;
    private static SharedPreferences sharePref;

    /**
     * Steps run in order inside one try, so a throw stops the rest; for example, if the preference
     * lookup throws, accMgr stays null. Any platformID values reach the manager as an array.
     */
    public static void InitSDK(Activity ctx, String id, String key, QCPlatformHandle handle, String... platformID) {
        try {
            appID = id;
            appKey = key;
            activityContext = ctx;
            ResManager.setPackageName(activityContext.getApplicationInfo().packageName);
            Toolkit.currentActivity = ctx;
            sharePref = ctx.getSharedPreferences("qcsdk", Context.MODE_PRIVATE);
            accMgr = new QCAccountManager(appID, appKey, platformID, handle);
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    /**
     * A zero result code from the manager's callback does nothing here; only the failure paths
     * open the login screen.
     */
    public static void AutoLogin(final Context ctx) {
        try {
            if (accMgr == null) {
                ShowMessage("请先调用InitSDK");
                return;
            }
            // Falls back to the login screen when auto login is unavailable or fails
            if (!accMgr.AutoLogin(new QCPlatformHandle() {
                @Override
                public void handleEvent(QCPlatformHandle.QCPlatformEvent evt, int code, Map<String, String> data) {
                    if (code != 0) {
                        // Posting to the main looper makes ShowLogin run on the UI thread
                        // whichever thread delivers the callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ShowLogin(ctx);
                            }
                        });
                    }
                }
            })) {
                // The manager returned false, so auto login never started and the login screen
                // opens at once.
                ShowLogin(ctx);
            }

        } catch (Exception e) {
            Logger.w(e);
        }
    }

    public static void ShowLogin(Context ctx) {
        try {
            if (accMgr == null) {
                ShowMessage("请先调用InitSDK");
                return;
            }
            Intent intent = new Intent();
            // The login activity gets the app id and key as the extras "appid" and "appkey".
            intent.putExtra("appid", appID);
            intent.putExtra("appkey", appKey);
            intent.setClass(ctx, QCLoginActivity.class);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    public static void ShowUserCenter(Context ctx) {
        try {
            // An empty token counts as logged out, the same as a null one.
            if (accMgr == null || accMgr.currToken == null || accMgr.currToken.length() == 0) {
                ShowMessage(ctx.getString(R.string.qc_login_ui_notify_no_login));
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ctx, QCUserCenterActivity.class);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    /**
     * Callable from any thread: the toast is posted to the main looper, and any exception there is
     * swallowed, so a failed toast is silent.
     */
    public static void ShowMessage(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The resource id is resolved on the main thread when the posted task runs, not when this
     * method is called.
     */
    public static void ShowMessage(final int id) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(activityContext, QCSdk.GetStringResource(id), Toast.LENGTH_SHORT).show();
                }catch (Exception e){

                }
            }
        });
    }

    public static String GetStringResource(int resID) {
        return activityContext.getResources().getString(resID);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountryIso() {
        // The SIM country is tried first; an empty result falls back to the default locale's
        // country, e.g. "US" for en_US. If an exception is thrown, the value held so far is
        // returned.
        String ret = "";
        try {
            TelephonyManager tm = (TelephonyManager) activityContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
                ret = tm.getSimCountryIso();
            if ("".equals(ret))
                ret = Locale.getDefault().getCountry();
        } catch (Exception e) {

        }
        return ret;
    }

    // Arguments are key/value pairs; a trailing unpaired key is ignored
    public static void setValue(String... values) {
        SharedPreferences.Editor edit = sharePref.edit();
        // Runs values.length / 2 times, so setValue("a","1","b") stores only a=1.
        for (int i = 0; i < values.length / 2; i++) {
            edit.putString(values[i * 2], values[i * 2 + 1]);
        }
        // commit() writes to storage before returning.
        edit.commit();
    }

    /**
     * Returns def when the key has never been stored.
     */
    public static String getValue(String key, String def) {
        return sharePref.getString(key, def);
    }
}
