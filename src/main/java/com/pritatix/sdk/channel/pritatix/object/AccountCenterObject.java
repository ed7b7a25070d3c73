/*
 * Exposes account-center actions to the page's JavaScript through the WebView bridge, building on
 * BaseObject's activity, user bean and callback. Navigation methods pass the stored callback to
 * the matching PritatixSDK flow (change password, bind account, switch account, bind or upgrade
 * phone, security) and then finish this activity. The spending and recharge methods start their
 * flows without finishing it. Query methods return strings the page reads directly: an encrypted
 * cookie, the sid, the configured game value, the device id, and a phone-bind status fetched over
 * HTTP.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PritatixSDK;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

/**
 * 账号中心OBJECT
 *
 */
@SuppressLint("JavascriptInterface")
public class AccountCenterObject extends BaseObject {


    /**
     * Delegates to the four-argument BaseObject constructor, which replaces a null user bean with
     * an empty UserBean and stores the WebView in a static field shared by all bridge instances.
     */
    public AccountCenterObject(Activity activity, WebView view,
                               UserBean userBean, IPritaTixCallback callback) {
        super(activity, view, userBean, callback);
    }


    /**
     * 重写跳转客服系统
     */
    @Override
    @JavascriptInterface
    public void findGm() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(ConstantUtil.FIND_GM);
        intent.setData(content_url);
        activity.startActivity(intent);
        // Unlike the base findGm, this version also finishes the account-center activity once the
        // VIEW intent has been started.
        activity.finish();
    }

    /**
     * 注销
     */
    @JavascriptInterface
    public String logout() {
        // cancel chooses a pay-cancel or quit callback from the intent's type extra, sets the
        // activity result and finishes; the empty string is only the JavaScript return value.
        cancel();
        return "";
    }

    @JavascriptInterface
    public String getCookie() {
        // The cookie is encrypted again on every call from the sid the shared user bean holds at
        // that moment.
        return CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey);
    }

    /**
     * 跳转修改密码页面
     */
    @JavascriptInterface
    public String toModifyPwdPage(String first, String second) {
        // Both arguments are ignored; apart from returning an empty string, this behaves exactly
        // like modifyPassword.
        PritatixSDK.getInstance().modifyPwd(callback);
        activity.finish();
        return "";
    }

    @JavascriptInterface
    public void modifyPassword() {
        PritatixSDK.getInstance().modifyPwd(callback);
        activity.finish();


    }


    /**
     * 到绑定账号页面
     */
    @JavascriptInterface
    public String bindAccount() {
        PritatixSDK.getInstance().bindAccount(callback);
        activity.finish();
        return "";
    }


    /**
     * 切换账号
     */
    @JavascriptInterface
    public void switchAccount() {
        // Each of these flows receives the same callback, so results from the new screen reach the
        // game through the listener the account center was opened with.
        PritatixSDK.getInstance().switchAccount(callback);
        activity.finish();
    }

    /**
     * 绑定手机
     */
    @JavascriptInterface
    public void bindPhone() {
        PritatixSDK.getInstance().bindPhone(callback);
        activity.finish();
    }

    /**
     * 升级手机绑定
     */
    @JavascriptInterface
    public String upgradePhone() {

        PritatixSDK.getInstance().upgradePhone(callback);
        activity.finish();
        return "";

    }

    /**
     * 获取唯一标识
     */
    @JavascriptInterface
    public String getSerial() {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The value comes straight from TelephonyManager.getDeviceId(), which needs the
        // phone-state permission; a null result reaches the page as null.
        return telephonyManager.getDeviceId();
    }


    /**
     * 加密密码
     */
    @Override
    @JavascriptInterface
    public String getDesPwd(String pwd) {
        // Same as the base method: if encryption throws, a toast is shown and the initial empty
        // string is returned, so the page has to treat "" as failure.
        String resultStr = "";
        try {
            DESPlus des = new DESPlus(ConstantUtil.mobileKey);
            resultStr = des.encrypt(pwd);
        } catch (Exception e1) {
            Toast.makeText(activity, "加密失败", Toast.LENGTH_LONG).show();
        }
        return resultStr;
    }


    /**
     * 查询手机是否绑定
     */
    @JavascriptInterface
    public String getBindStatus() {
        String sid = userBean.getSid();
        String cookie = CookieUtil.encryptMobileCookie(sid,
                ConstantUtil.mobileKey);
        // The cookie and url writes stay on the shared userBean after this call returns.
        userBean.setCookie(cookie);
        userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_PHONE_GET_BIND_MSG);
        // Bridge methods run on a background bridge thread, so this post blocks the JavaScript
        // call until the HTTP round trip finishes.
        HttpReturnBean r = HttpUtil.httpPostByJsonBack(userBean);
        // A null response returns a readable busy message instead of a status code, so the page
        // must tell the two apart by their content.
        if (r == null) {
            return "系统繁忙，请稍后再试。";
        } else {
            return r.getStatus();
        }
    }

    /**
     * 消费记录
     */
    @JavascriptInterface
    public String toSpendingPage() {
        // Unlike most navigation methods here, the account-center activity is not finished.
        PritatixSDK.getInstance().spendingList(callback);
        return "";
    }

    /**
     * 充值记录
     */
    @JavascriptInterface
    public String toRechargePage() {
        PritatixSDK.getInstance().rechargeList(callback);
        return "";
    }

    /**
     * 跳转到安全模式页面
     */
    @JavascriptInterface
    public String toSecurityPage(String first, String second) {
        // Both arguments are ignored; only the security flow is started before the page closes.
        PritatixSDK.getInstance().security(callback);
        activity.finish();
        return "";
    }
    /**
     * 获取配置中的游戏标识
     */
    @JavascriptInterface
    public String getGame() {
        // Reads the "game" key through PropertiesUtil.
        return PropertiesUtil.getPropertiesValue("game");
    }

    /**
     * 获取玩家SID
     */
    @JavascriptInterface
    public String getSid() {
        // Returns the sid as is, including null, whereas the base getUserSid substitutes an empty
        // string.
        return userBean.getSid();
    }


    @JavascriptInterface
    public void closeWin() {
        // Always reports a successful quit, even when the page was opened for payment; cancel
        // would check the intent type. It also sets no activity result.
        LoginBackBean b = new LoginBackBean();
        b.setStatus(BaseConstantUtil.STATUS_SUCCESS);
        b.setMemo("退出SDK页面");
        CallBackUtil.defaultService()
                .quitCallBack(b.objToStr(), callback);
        activity.finish();
    }

}
