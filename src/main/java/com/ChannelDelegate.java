/*
 * Connects Lua game scripts to the PritatixSDK account and payment service. init must run first:
 * it stores the Lua bridge, initializes the SDK on ToolUtil.currentActivity and builds the one
 * callback that every later SDK request shares. That callback forwards each result JSON string
 * unchanged to a fixed Lua function through ToolUtil.callLuaCallBack. The static actions post
 * their SDK call to the current activity's UI thread and return at once, so their outcomes reach
 * Lua only through that callback. The remaining methods read SDK properties or pass activity
 * lifecycle events to the SDK.
 */
package com;

import android.content.Intent;
import android.util.Log;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.util.PritatixSDK;
import com.privirix.sdk.Toolkit.ToolUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDelegate {
    private static final String TAG = "ChannelDelegate";
    /**
     * Read only through getLuaInterface; the SDK callbacks below reach Lua through
     * ToolUtil.callLuaCallBack instead.
     */
    private static CallLuaInterface sLuaInterface;
    /**
     * Shared by every SDK request; it stays null until init runs, so an action called before init
     * hands the SDK a null callback.
     */
    private static IPritaTixCallback sCallback;

    /**
     * An instance method that fills static fields, so the static actions work only after some
     * instance has called it.
     */
    public void init(final CallLuaInterface luaInterface){
        sLuaInterface = luaInterface;
        PritatixSDK.initSDK(ToolUtil.currentActivity);
        sCallback = new IPritaTixCallback() {
            @Override
            public void loginCallBack(String jsonParams) {
                // Each callback logs the raw JSON and passes it on without parsing; the Lua
                // handler names are spelled differently (onPritatixLoginCallBack versus
                // onPritaTix...), so the Lua side must use these exact names.
                Log.d(TAG, "loginCallBack : jsonParams = " + jsonParams);
                ToolUtil.callLuaCallBack("onPritatixLoginCallBack", jsonParams);
            }

            @Override
            public void loginOutCallBack(String jsonParams) {
                Log.d(TAG, "loginOutCallBack : jsonParams = " + jsonParams);
                ToolUtil.callLuaCallBack("onPritaTixLogoutCallback", jsonParams);
            }

            @Override
            public void payCallBack(String jsonParams) {
                Log.d(TAG, "payCallBack : jsonParams = " + jsonParams);
                ToolUtil.callLuaCallBack("onPritaTixPayCallback", jsonParams);
            }

            @Override
            public void quitCallBack(String jsonParams) {
                Log.d(TAG, "quitCallBack : jsonParams = " + jsonParams);
                ToolUtil.callLuaCallBack("onPritaTixQuitCallback", jsonParams);
            }
        };
    }

    public static CallLuaInterface getLuaInterface() {
        return sLuaInterface;
    }

    public static void logout() {
        Log.d(TAG, "logout");
        // The SDK call runs later on the UI thread; this method returns at once and the outcome
        // arrives through loginOutCallBack as onPritaTixLogoutCallback.
        ToolUtil.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().logout(sCallback);
            }
        });
    }

    public static boolean isConfirmExit() {
        // True only when the exitGame property is exactly the string "1"; any other value, such as
        // "0" or "true", gives false.
        return PritatixSDK.getInstance().getPropertiesValue("exitGame").equals("1");
    }

    public static void login() {
        Log.d(TAG, "login");
        ToolUtil.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The login outcome arrives through loginCallBack and is passed to Lua as
                // onPritatixLoginCallBack.
                PritatixSDK.getInstance().login(sCallback);
            }
        });
    }

    public void batchQuerySkuPrice(String type, String skus){

    }

    public static void showAccountCenter() {
        Log.d(TAG, "showAccountCenter");
        ToolUtil.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().accountCenter(sCallback);
            }
        });
    }

    public static void showHelper(final String jsonParams) {
        Log.d(TAG, "showHelper: jsonParams = " + jsonParams);
        ToolUtil.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // All three keys are required: getString throws JSONException if one is
                    // missing, the catch only prints the stack trace, and helper is then not
                    // called, so {"roleLevel":"10","roleName":"a"} without gameZone opens nothing.
                    JSONObject jsonObj = new JSONObject(jsonParams);
                    String roleLevel = jsonObj.getString("roleLevel");
                    String roleName = jsonObj.getString("roleName");
                    String gameZone = jsonObj.getString("gameZone");
                    PritatixSDK.getInstance().helper(roleLevel, roleName, gameZone, sCallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void switchAccount(){
        Log.d(TAG, "switchAccount");
        ToolUtil.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().switchAccount(sCallback);
            }
        });
    }

    public static void activateAccount(){
        Log.d(TAG, "activateAccount");
        ToolUtil.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().activate(sCallback);
            }
        });
    }

    /**
     * These property lookups run synchronously on the caller's thread, unlike the actions, which
     * are posted to the UI thread.
     */
    public static String getChannelType() {
        return PritatixSDK.getInstance().getPropertiesValue("channelType");
    }

    public static String getMedia() {
        return PritatixSDK.getInstance().getPropertiesValue("media");
    }

    public static void loginReport(final String jsonParams) {
        Log.d(TAG, "loginReport:jsonParams = " + jsonParams);
        ToolUtil.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The report methods hand the caller's JSON string to the SDK unparsed, together
                // with the shared callback.
                PritatixSDK.getInstance().loginReport(jsonParams, sCallback);
            }
        });
    }

    public static void createRoleReport(final String jsonParams) {
        Log.d(TAG, "createRoleReport:jsonParams = " + jsonParams);
        ToolUtil.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().createRoleReport(jsonParams, sCallback);
            }
        });
    }

    public static void levelUpReport(final String jsonParams) {
        Log.d(TAG, "levelUpReport:jsonParams = " + jsonParams);
        ToolUtil.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().levelUpReport(jsonParams, sCallback);
            }
        });
    }

    public static String encryptMobileCookie(String sid, String key) {
        Log.d(TAG, "encryptMobileCodeCookie");
         // Runs on the caller's thread and returns CookieUtil's result directly, with no SDK
         // callback involved.
         return CookieUtil.encryptMobileCookie(sid, key);
    }

    public static void pay(final String jsonParams) {
        Log.d(TAG, "pay: jsonParams = " + jsonParams);
        ToolUtil.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The payment outcome arrives through payCallBack and reaches Lua as
                // onPritaTixPayCallback.
                PritatixSDK.getInstance().pay(jsonParams, sCallback);
            }
        });
    }

    //服务器确认充值已成功
    public void onServerRechargeOk(String accountInfo, String type, Integer counts) {

    }

    public void purchase(Map<String, String> params) {

    }

    public void exitSystem() {
        Log.d(TAG, "exitSystem");
        ToolUtil.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The quit outcome arrives through quitCallBack and reaches Lua as
                // onPritaTixQuitCallback; unlike the other actions, this one is an instance
                // method.
                PritatixSDK.getInstance().quit(sCallback);
            }
        });
    }

    public void onResume() {
        // Each lifecycle method forwards the activity event to the SDK instance, so the SDK sees
        // an event only when the host activity calls the matching method.
        PritatixSDK.getInstance().onResume();
    }

    public void onStart() {
        PritatixSDK.getInstance().onStart();
    }

    public void onStop() {
        PritatixSDK.getInstance().onStop();
    }

    public void onPause() {
        PritatixSDK.getInstance().onPause();
    }

    public void onDestroy() {
        PritatixSDK.getInstance().onDestroy();

    }

    public void onNewIntent(Intent intent) {
        PritatixSDK.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes and the intent go to the SDK unchanged.
        PritatixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
