/*
 * Exposes static entry points through which Lua scripts reach Android: device and network queries,
 * toasts, vibration, mail, native dialogs, and purchases, logins, achievements and notifications
 * forwarded to SdkMgr. SdkMgr receives each call either for a delegate named by a class-name
 * string or for the current channel delegate. Getters run on the caller's thread and return
 * strings or booleans. Calls that touch views or SDKs are mostly posted with runOnUiThread, while
 * a few, including every Lua callback, go through runOnGLThread. Lua callbacks arrive as int
 * function ids and are invoked and released through the native methods at the end. The only shared
 * state is the current activity from Cocos2dxHelper, which each method that uses it casts to
 * Cocos2dxActivity.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.privirix.sdk.Toolkit.ToolUtil;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import sdk.SdkMgr;

/**
 * Apart from the constructor and TAG, every member is static, and the class keeps no state between
 * calls; each call looks up the current activity afresh through Cocos2dxHelper.
 */
public class Cocos2dxLuaJavaBridge {

    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public Cocos2dxLuaJavaBridge() {
    }

    public static void startLevel(final String levelId) {
    }

    public static void failLevel(final String levelId) {
    }

    public static void finishLevel(final String levelId) {
    }

    public static void onEvent(final String eventId, final String label) {
        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Logs the three values, then posts the call to the GL thread; the delegate is looked up by
     * its class-name string and receives the event name, parameter name and parameter value, in
     * that order, as one Object array.
     */
    public static void trackAFCustomEvent(final String eventName, final String paramName, final String paramValue) {
        Log.d(TAG, "trackAFCustomEvent: eventName = " + eventName + ", paramName = " + paramName + ", paramValue = " + paramValue);
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SdkMgr.invokeDelegate("com.appsflyer.AppsflyerDelegate", "trackCustomEvent", new Object[]{eventName,paramName,paramValue});
            }
        });
    }

    /**
     * Runs SdkMgr.batchQuerySkuPrice synchronously on the caller's thread, unlike the delegate
     * variant below, which posts to the UI thread; skuStr is passed through unparsed.
     */
    public static void batchQuerySkuPrice(String skuStr,String account){
        Log.d(TAG, "batchQuerySkuPrice(): skuStr = " + skuStr + ", accountInfo = " + account);
        SdkMgr.batchQuerySkuPrice(skuStr,account);
    }

    /**
     * Forwards the same two strings to a delegate looked up by class name, posted to the UI
     * thread, so this method returns before the query begins.
     */
    public static void batchQuerySkuPriceViaMyCard(final String skuStr,final String account){
        Log.d(TAG, "batchQuerySkuPriceViaMyCard(): skuStr = " + skuStr + ", accountInfo = " + account);
        Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable(){
            public void run() {
                SdkMgr.invokeDelegate("com.mycard.MyCardDelegate", "batchQuerySkuPrice", new Object[]{skuStr,account});
            }
        });
    }

    /**
     * 震动
     *
     * @param time 时间的表现为ms
     */
    public static void vibrate(final float time){
        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        // Inside the runnable the activity is fetched again rather than reusing the local, so the
        // service comes from whichever activity is current when the UI thread runs it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vibrator v = (Vibrator) ((Cocos2dxActivity)Cocos2dxHelper.getActivity()).getSystemService(Context.VIBRATOR_SERVICE);
                // The float duration is truncated to whole milliseconds, so 250.9 becomes 250 and
                // any value below 1 becomes 0.
                v.vibrate((int)time);
            }
        });
    }

    /**
     * 取消震动
     */
    public static void cancelVibrate(){
        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vibrator v = (Vibrator) ((Cocos2dxActivity)Cocos2dxHelper.getActivity()).getSystemService(Context.VIBRATOR_SERVICE);
                // Stops vibration through the same system service that vibrate uses, posted to the
                // UI thread like vibrate, so the two calls are applied in the order they were
                // posted.
                v.cancel();
            }
        });
    }



    /**
     * 检查手机是否连接 wifi
     *
     * @return 返回wifi状态
     */
    public static boolean isWifiConnected() {
        ConnectivityManager mConnectivityManager;
        NetworkInfo mWiFiNetworkInfo;
        mConnectivityManager = (ConnectivityManager) ((Cocos2dxActivity)Cocos2dxHelper.getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null when the device has no Wi-Fi network type, which the
        // check below turns into false; a known but disconnected network also gives false.
        mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWiFiNetworkInfo != null) {
            return mWiFiNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * 检查手机是否连接移动网络
     *
     * @return 返回移动网络状态
     */
    public static boolean isMobileConnected() {
        ConnectivityManager mConnectivityManager;
        NetworkInfo mMobileNetworkInfo;
        mConnectivityManager = (ConnectivityManager) ((Cocos2dxActivity)Cocos2dxHelper.getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mirrors isWifiConnected for the mobile type; both can be false at once, so a caller
        // wanting any connection has to test both.
        mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mMobileNetworkInfo != null) {
            return mMobileNetworkInfo.isConnected();
        }
        return false;
    }

    public static void showToast(final String msg) {
        Log.d(TAG, "showToast");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
                // Uses the application context and LENGTH_SHORT; because the work is posted,
                // showToast returns before the toast appears and can be called from a non-UI
                // thread.
                Toast.makeText(cocos2dxActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Goes through SdkMgr on the caller's thread, while simpleExitSystem below calls ToolUtil
     * directly; neither is posted to another thread.
     */
    public static void exitSystem() {
        Log.d(TAG, "exitSystem");
        SdkMgr.exitSystem();
    }

    public static void simpleExitSystem(){
        ToolUtil.exitSystem();
    }

    public static String getSysLang() {
        Log.d(TAG, "getSysLang");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        final Locale locale = activity.getResources().getConfiguration().locale;
        String sysLang = locale.getLanguage();
        String country = locale.getCountry();
        // Only the country is tested, so any locale in those two regions is overridden: zh_TW and
        // zh_HK give "tw", and so does en_HK, while zh_CN stays "zh" and en_US gives "en".
        if ((country.equals("HK") || country.equals("TW")))
            sysLang = "tw";
        return sysLang;
    }

    /**
     * Reads the whole file into memory through loadReaderAsString and then closes the reader;
     * errors from opening or reading propagate to the caller as exceptions.
     */
    private static String loadFileAsString(final String path) throws Exception {
        final FileReader reader = new FileReader(path);
        final String string = loadReaderAsString(reader);
        reader.close();
        return string;
    }

    private static String loadReaderAsString(final Reader reader) throws Exception {
        final StringBuilder result = new StringBuilder();
        final char[] buffer = new char[4096];
        // Reads in chunks of up to 4096 chars until read returns -1 at end of stream; a 10000-char
        // input takes reads of 4096, 4096 and 1808, then a fourth read returning -1 ends the loop,
        // and an empty input returns "".
        int readLen = reader.read(buffer);
        while (readLen >= 0) {
            result.append(buffer, 0, readLen);
            readLen = reader.read(buffer);
        }
        return result.toString();
    }


    /**
     * 获取MAC地址
     */
    public static String getMacAddress() {
        return ToolUtil.getMacAddress();
    }

    /**
     * 获取IP
     */
    public static String getIPAddress() {
        return ToolUtil.getIPAddress();
    }

    /**
     * 获取系统版本
     */
    public static String getOSVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */
    public static String getMobileModel(){
        return Build.MODEL;
    }

    /**
     * 获取IMEI
     */
    public static String getIMEI() {
       return ToolUtil.getIMEI();
    }

    public static String getNetMode()
    {
        // The network class is returned as decimal text, so 3 becomes "3", matching the string
        // return type of the other getters.
        int connectClass = ToolUtil.getNetworkClass();
        return Integer.toString(connectClass);
    }

    /**
     * 获取Bundle Version
     */
    public static String getBundleVersion(){
        return  ToolUtil.GetBundleVersion();
    }

    /**
     * 显示GooglePlay ServiceSDK
     */
    public static void showGoogleLogin() {
        Log.d("Cocos2dxLuaJavaBridge", "Lua request handle google login");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable(){
            public void run() {
                // Sent with no arguments to whichever channel delegate SdkMgr holds; the logout
                // method below differs only in the method name it sends.
                SdkMgr.invokeChannelDelegate("handleSignIn", null);
            }
        });
    }

    public static void handleGoogleLogout(){
        Log.d("Cocos2dxLuaJavaBridge", "Lua request handle google logout");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable(){
            public void run() {
                SdkMgr.invokeChannelDelegate("signOut", null);
            }
        });
    }

    /**
     * 显示Facebook登陆界面
     */
    public static void handleFacebookLogin(){
        Log.d("Cocos2dxLuaJavaBridge", "Lua request handle facebook login");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable(){
            public void run() {
                // Unlike the channel calls, this names its delegate class explicitly, so the same
                // delegate is reached whichever channel is active.
                SdkMgr.invokeDelegate("com.privirix.facebook.FacebookDelegate", "handleLoginRequest", null);
            }
        });
    }

    public static void handleFacebookLogout(){
        Log.d("Cocos2dxLuaJavaBridge", "Lua request handle facebook logout");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable(){
            public void run() {
                SdkMgr.invokeDelegate("com.privirix.facebook.FacebookDelegate", "logout", null);
            }
        });
    }

    /**
     * 注销Amazon账号
     */
    public static void handleAmazonLogout(){
        Log.d("Cocos2dxLuaJavaBridge", "Lua request handle amazon logout");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable(){
            public void run() {
                // Uses the channel path with the method name "logout", so which implementation
                // answers depends on the current channel delegate.
                SdkMgr.invokeChannelDelegate("logout", null);
            }
        });
    }

    /**
     * lua层通知sdk初始化完成
     * @param platform
     */
    public static void notifySdkInitOk(final String platform,final int is_debug)
    {
        Log.d(TAG, String.format("Lua sdk init ok. platform = %s,  debugMode = %d", platform,is_debug));
        // Only 1 selects debug mode; 0, 2 or -1 all give false. The mode is set before
        // SdkMgr.onLuaSdkInit, so the SDK side already sees it when handling the init.
        final Boolean isDebug = (is_debug == 1) ? true : false;
        Cocos2dxActivity.setDebugMode(isDebug);
        SdkMgr.onLuaSdkInit(platform);
    }

    //google内购
    public static void buyPurchaseViaGoogle(final String sku, final String accountInfo){
        Log.d(TAG, "buyPurchaseViaGoogle: sku = " + sku + "accountInfo = " + accountInfo);
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keys here are "sku" and "accountInfo", whereas buyPurchase sends "account",
                // "role", "server", "platform" and "sku", so SdkMgr.purchase gets a different key
                // set depending on the entry point.
                Map<String,String>info = new HashMap<String,String>();
                info.put("sku",sku);
                info.put("accountInfo",accountInfo);
                SdkMgr.purchase(info);
            }
        });
    }

    public static void buyPurchaseViaMyCard(final String sku, final String price, final String account, final String rid, final String serverId,final String platform){
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The six strings reach the delegate only by position in the array, so their order
                // here is part of the contract with that delegate.
                SdkMgr.invokeDelegate("com.mycard.MyCardDelegate", "purchase", new Object[]{sku,price,account,rid,serverId,platform});
            }
        });
    }

    public static void buyPurchaseViaBluePay(final String sku, final String price, final String account, final String serverId, final String platform){
        Log.d(TAG, "buyPurchaseViaBluePay: sku = " + sku + "price = " + price + "accountInfo = " + account + "serverId = " + serverId + "platform = " + platform);
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkMgr.invokeDelegate("com.bluepay.BluePayDelegate", "purchase", new Object[]{sku,price,account,serverId,platform});
            }
        });
    }
    public static void buyPurchaseViaMOL(final String sku, final String account, final String serverId, final String platform, final String currencyName, final float currencyRate){
        Log.d(TAG, "buyPurchaseViaMOL: sku = " + sku + ", account = " + account + ", serverId = " + serverId + ", platform = " + platform + ", " +
                "currencyName = " + currencyName + ", currencyRate = " + currencyRate);
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // currencyRate is boxed to a Float in the array, the only non-string value among
                // the six arguments.
                SdkMgr.invokeDelegate("com.mol.MOLDelegate", "purchase", new Object[]{sku, account,serverId,platform,currencyName,currencyRate});
            }
        });
    }

    public static void luaAndroidLog(String msg)
    {
        Log.d(TAG,"luaAndroidLog():"+msg);
    }

    /**
     * 用邮件发送
     */
    public static void sendMailTo(final String toEmail,final String title,final String body){
        Log.d(TAG, String.format("email = %s, title = %s, body = %s", toEmail, title, body));
        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        // Posted to the GL thread rather than the UI thread; startActivity is called from there
        // with the activity fetched inside the runnable.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in a
                // one-element array.
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
                i.putExtra(Intent.EXTRA_SUBJECT, title);
                i.putExtra(Intent.EXTRA_TEXT,body);
                activity.startActivity(i);
            }
        });
    }

    /**
     * 设置本地推送 直观来说就是localNoti
     * @param title
     * @param content
     */
    public static void setPushEvent(final String leftTime,final String title,final String content)
    {
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable(){
            public void run() {
                // The arguments are reordered: the delegate receives title, content, then
                // leftTime, while this method takes leftTime first; leftTime stays a string
                // throughout.
                SdkMgr.invokeDelegate("com.obsalor.JPushDelegate", "setLocalNotification", new Object[]{title,content, leftTime});
            }
        });
    }

    /**
     * 清除所有本地推送
     */
    public static void clearPushEvent(){
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable(){
            public void run() {
                // Passes no arguments to the delegate's clearing method, posted to the UI thread
                // like setPushEvent.
                SdkMgr.invokeDelegate("com.obsalor.JPushDelegate", "clearAllLoclNotification", null);
            }
        });
    }


    public static void displayGoogleAchievements()
    {
        Log.d(TAG,"displayGoogleAchievements");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkMgr.invokeChannelDelegate("displayAchievements", null);
            }
        });
    }

    public static void incrementGoogleAchievement(final String achievementId, final int count,final int is_incremental)
    {
        Log.d(TAG, String.format("incrementGoogleAchievement():achievementId = %s, count = %d, incremental = %d",achievementId,count,is_incremental));

        // Only 1 selects incremental mode. This call is made on the caller's thread, not posted,
        // as are both leaderboard score submissions in this class.
        final Boolean incremental = (is_incremental == 1) ? true : false;
        SdkMgr.invokeChannelDelegate("incrementAchievement", new Object[]{achievementId,count,incremental});
    }

    public static void submitGoogleLeaderboardScore(final String leaderboardId,final int score)
    {
        Log.d(TAG,"submitGoogleLeaderboardScore():leaderboardId = %"+leaderboardId+", score = "+ score);

        SdkMgr.invokeChannelDelegate("submitLeaderboardScore", new Object[]{leaderboardId,score});
    }

    public static void displayGoogleLeaderboard(final String leaderboardId)
    {
        Log.d(TAG,"displayGoogleLeaderboard():leaderboardId = "+leaderboardId);
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkMgr.invokeChannelDelegate("displayLeaderboard", new Object[]{leaderboardId});
            }
        });
    }

    public static void displayAllGoogleLeaderboards()
    {
        Log.d(TAG,"displayAllGoogleLeaderboards");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkMgr.invokeChannelDelegate("displayAllLeaderboards", null);
            }
        });
    }

    /**
     * Sends the same channel call as displayGoogleAchievements; only the current channel delegate
     * decides what is shown.
     */
    public static void displayAmazonAchievements()
    {
        Log.d(TAG,"displayAmazonAchievements");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkMgr.invokeChannelDelegate("displayAchievements", null);
            }
        });
    }

    public static void incrementAmazonAchievement(final String achievementId, final float completePercent)
    {
        Log.d(TAG,"incrementAmazonAchievement");
        // Sends an achievement id and a completion percentage boxed as a Float, under the same
        // channel method name that the Google variant uses with an id, count and flag, so the
        // channel delegate receives a different argument shape depending on the caller.
        SdkMgr.invokeChannelDelegate("incrementAchievement", new Object[]{achievementId,completePercent});
    }

    public static void displayAllAmazonLeaderboards()
    {
        Log.d(TAG,"displayAllAmazonLeaderboards");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkMgr.invokeChannelDelegate("displayAllLeaderboards", null);
            }
        });
    }

    public static void displayAmazonLeaderboard(final String leaderboardId)
    {
        Log.d(TAG,"displayAmazonLeaderboard:leaderboardId = " + leaderboardId);
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkMgr.invokeChannelDelegate("displayLeaderboard", new Object[]{leaderboardId});
            }
        });
    }

    public static void submitAmazonLeaderboardScore(final String leaderboardId,final int score)
    {
        Log.d(TAG,"submitAmazonLeaderboardScore");
        SdkMgr.invokeChannelDelegate("submitLeaderboardScore", new Object[]{leaderboardId,score});
    }

    public static String getUniqueID() {
        // The prefix is "35" followed by one digit per Build field, each being that field's length
        // mod 10: a 7-char BOARD gives 7 and a 12-char MODEL gives 2, making 15 characters in all.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); //13 digits
        String m_szUniqueID;
        try {
            String m_szSerial = Build.class.getField("SERIAL").get(null).toString();
            // The prefix hash fills the high 64 bits and the serial hash the low 64, each int
            // sign-extended to a long; the same fields and serial give the same string on every
            // call, unlike UUID() below.
            m_szUniqueID = new UUID(m_szDevIDShort.hashCode(), m_szSerial.hashCode()).toString();
        } catch (Exception e) {
            // fall back to a fixed serial when the field can't be read
            String m_szSerial = "serial";
            m_szUniqueID = new UUID(m_szDevIDShort.hashCode(), m_szSerial.hashCode()).toString();
        }
        return m_szUniqueID;
    }

    public static void showFBShareDialog(String title, String desc, String url, String imageUrl, int shareType) {
        Log.d(TAG, String.format("showFBShareDialog():title = %s, desc = %s, url = %s", title, desc, url));
        // Called directly on the caller's thread; shareType is boxed to an Integer, and all five
        // values go to the delegate in parameter order.
        SdkMgr.invokeDelegate("com.privirix.facebook.FacebookDelegate", "showShareDialog", new Object[]{title,desc,url,imageUrl,shareType});
    }

    public static void buyPurchase(final String sku, final String account, final String server, final String platform) {
        Map<String,String>info = new HashMap<String,String>();
        info.put("account",account);
        // The account string is stored under both "account" and "role"; the call to
        // SdkMgr.purchase runs on the caller's thread.
        info.put("role",account);
        info.put("server",server);
        info.put("platform",platform);
        info.put("sku",sku);
        SdkMgr.purchase(info);
    }
    public static void showUCLogin(final String isSwitch){
        // "1" switches account; any other string, including "0" or "", starts a normal login.
        // isSwitch must be non-null because equals is called on it.
        if(isSwitch.equals("1")){
            SdkMgr.invokeChannelDelegate("switchAccount", null);
        }
        else {
            SdkMgr.invokeChannelDelegate("login", null);
        }
    }

    public static void showChannelLogin()
    {
        SdkMgr.invokeChannelDelegate("login", null);
    }

    public static void onServerRechargeOk(String sku,String serverTime,int gem)
    {
        Log.d(TAG,"onServerRechargeOk: sku =" + sku + ", serverTime = " + serverTime  +", gem = "+ gem);
        // gem is boxed to an Integer; the values reach the channel delegate in the order sku,
        // serverTime, gem.
        SdkMgr.invokeChannelDelegate("onServerRechargeOk", new Object[]{sku,serverTime,gem});
    }

    /**
     * 显示对话框
     * @param okFunc
     * @param cancelFunc
     */
    public static void nativeConfirm(final String title,final String message,final String okText,final String cancelText,final int okFunc , final int cancelFunc){
        // okFunc and cancelFunc are Lua function ids handed over to this dialog; each of its three
        // exits (OK, cancel button, back key) releases both ids on the GL thread.
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final TextView titleView = new TextView(activity);
                titleView.setText(title);
                // This centres the title both ways.
                titleView.setGravity(Gravity.CENTER_HORIZONTAL/*居中*/ | Gravity.CENTER_VERTICAL);
                titleView.setTextSize(20.0f);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCustomTitle(titleView);
                builder.setMessage(message);
                builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss() does not fire the cancel listener set below, so the releases
                        // posted here are the only ones for this exit.
                        dialog.dismiss();
                        // The click arrives on the UI thread, so the Lua call and the releases are
                        // posted to the GL thread; the Lua function receives an empty string as
                        // its message.
                        activity.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(okFunc, "");
                                // The other button's handle is released too: the dialog is done.
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(okFunc);
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(cancelFunc);
                            }
                        });
                    }
                });

                builder.setNegativeButton(cancelText,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.runOnGLThread(new Runnable() {
                            public void run() {
                                // This mirrors the OK path. Only the button actually pressed has
                                // its Lua function invoked; both are released.
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cancelFunc, "");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(cancelFunc);
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(okFunc);
                            }
                        });
                    }
                });
                // Fires only when the dialog is cancelled, not for the dismiss() calls in the
                // button handlers, so each id is still released just once.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(okFunc);
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(cancelFunc);
                            }
                        });
                    }
                });
                AlertDialog dialog = builder.create();
                // Touching outside won't close the dialog, but the back key is still allowed. If
                // it dismisses the dialog, neither okFunc nor cancelFunc is called; both are released.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * 显示警告框
     * @param okFunc
     */
    public static void nativeAlert(final String title,final String message,final String okText,final int okFunc){
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final TextView titleView = new TextView(activity);
                titleView.setText(title);
                titleView.setGravity(Gravity.CENTER_HORIZONTAL/*居中*/ | Gravity.CENTER_VERTICAL);
                titleView.setTextSize(20.0f);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setCustomTitle(titleView);
                // With setCancelable(false), neither the back key nor an outside touch closes the
                // alert, so the OK button is the only exit and the only place okFunc is released.
                builder.setCancelable(false);
                builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        activity.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(okFunc, "");
                                // The id is released right after the call, so Lua must not reuse
                                // okFunc once the alert has closed.
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(okFunc);
                            }
                        });
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    public static String getBundleId()
    {
        return ToolUtil.GetBundleIdentifier();
    }

    public static void restartApp(){
        Log.d(TAG, "restartApp");
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        // Calls the activity directly on the caller's thread without posting to the UI or GL
        // thread.
        activity.restartApp();
    }

    public static boolean isChromeBook(){

        boolean ret = false;
        try {
            Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
            Context context = activity.getApplicationContext();
            // Tests for a system feature; any exception, such as a missing or wrongly typed
            // activity, leaves ret at false.
            ret = context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
        } catch (Exception e) {
        }

        return ret;
    }

    public static void openLobiOfficialCommunity(final String webUrl,final String schemeUrl) {
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final Context context = activity.getApplicationContext();
                // getLaunchIntentForPackage returns null when no launchable app with that package
                // is installed; here it only serves as a presence test and is never started.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.kayac.nakamap");
                String uri;

                // open the web page when the app isn't installed
                if (launchIntent == null) {
                    uri = webUrl;
                }
                else {
                    // The back-scheme parameter is joined with "&", so schemeUrl must already
                    // carry a query string: one ending "?id=1" becomes "?id=1&backScheme="
                    // followed by the fixed scheme.
                    uri = schemeUrl + "&backScheme=dungeons://com.privirix/gumballs";
                }

                Log.d("Cocos2dxLuaJavaBridge", "uri = "+uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public static void consumeOrder(final String sku){
        Log.d(TAG, "consumeOrder: sku = " + sku);
        // Runs on the caller's thread; the channel delegate receives the sku alone.
        SdkMgr.invokeChannelDelegate("consumeOrder", new Object[]{sku});
    }

    public static String UUID(){
        // Returns a new random version-4 UUID on every call, unrelated to the device-derived value
        // from getUniqueID.
        return UUID.randomUUID().toString();
    }

    //========================  JNI ============================

    public native static int callLuaGlobalFunctionWithString(String functionName , String message);
    /**
     * Invokes the Lua function registered under functionId with one string argument; in this class
     * each such call runs on the GL thread and is followed by releaseLuaFunction for that id.
     */
    public native static int callLuaFunctionWithString(int functionId ,String message);
    public native static int retainLuaFunction(int functionId);
    /**
     * Frees a Lua function handle; in this class each id passed to nativeConfirm or nativeAlert is
     * released once per dialog exit, and must not be called afterward.
     */
    public native static int releaseLuaFunction(int functionId);
}
