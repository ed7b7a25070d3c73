/*
 * Exposes to a WebView page the steps for attaching a login to an account: checking an existing
 * account, confirming it with its bound phone and an SMS code, upgrading to a phone account, or
 * handing off to registration. Each request method fills the shared userBean with a fresh
 * encrypted cookie, an endpoint URL and form values, posts it through HttpUtil, and returns an
 * empty string on success or a message for the page to show. The old-account path must run in
 * order, because bindPritatixAccount stores bindUsername, bindPhone and the plaintext password
 * that bindPritatixAccountStep2 later needs. A successful bind finishes the activity and records
 * the login through DbUtils.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixService;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.channel.pritatix.util.DbUtils;
import com.pritatix.sdk.channel.pritatix.util.GlobalParams;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PritatixSDK;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.Date;

/**
 * 类描述: 绑定账号的JS对象类  用于绑定旧账号或直接注册一个新账号的逻辑
 */
@SuppressLint("JavascriptInterface")
public class BindAccountObject extends BaseObject {

    /**
     * Time in ms of the last code request; it is static, so getBindPhoneCode and
     * getAccountPhoneCode share it across every instance, and zero means no request yet.
     */
    private static long LAST_REQUEST_DATE = 0;
    private String bindUsername = "";
    private String bindPhone = "";
    /**
     * Plaintext password kept from bindPritatixAccount or upgradePhone so that a successful bind
     * can store it as userpwd.
     */
    private String pwd = "";

    public BindAccountObject(Activity activity, WebView view, UserBean userBean, IPritaTixCallback callback) {
        super(activity, view, userBean, callback);
    }

    /**
     * 此事件用于校验旧账号是否可绑定，成功后跳转到绑定第二步页面
     *
     * @param username 用户名
     * @param pwd      密码 （明文）
     * @return 空字符串则为成功或加密失败，否则为错误信息
     */
    @JavascriptInterface
    public String bindPritatixAccount(String username, String pwd) {
        String desPwd = "";
        try {
            // The DES output under the mobile key, not the plaintext, is what gets posted.
            desPwd = new DESPlus(ConstantUtil.mobileKey).encrypt(pwd);
        } catch (Exception e) {
            Toast.makeText(activity, "加密失败", Toast.LENGTH_LONG).show();
            // Returns empty just like a success, so the page can tell the two apart only by the
            // toast.
            return "";
        }

        String sid = userBean.getSid();
        String cookie = CookieUtil.encryptMobileCookie(sid, ConstantUtil.mobileKey);
        // Replaces the shared bean with one holding only the sid and new cookie, so fields left by
        // earlier requests are not posted.
        userBean = new UserBean();
        userBean.setSid(sid);
        userBean.setCookie(cookie);
        userBean.setUsername(username);
        userBean.setPwd(desPwd);
        userBean.setGame(PritatixService.getGame());
        userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_ACCOUNT_CAN_BIND);
        HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);

        String msg = "";
        if (result == null) {
            msg = "网络异常，请稍后再试。";
        } else if (BaseConstantUtil.HTTP_RESULT_SUC.equals(result.getStatus())) {
            // Kept for step 2, which checks the phone typed there against bindPhone and sends
            // bindUsername.
            bindUsername = result.getBindUsername();
            bindPhone = result.getBindPhone();
            this.pwd = pwd;
            // Bridge methods run off the UI thread while WebView calls must run on it, hence
            // runOnUiThread; the object is registered again under JS_OBJECT so the step-2 page
            // reaches this same instance and its stored fields.
            Runnable runnable = new Runnable() {
                public void run() {
                    view.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_BIND_ACCOUNT_2);
                    view.addJavascriptInterface(BindAccountObject.this, ConstantUtil.JS_OBJECT);
                }
            };
            activity.runOnUiThread(runnable);
        } else {
            msg = result.getMessage();
        }
        return msg;
    }

    /**
     * 此事件用于用绑定手机和验证码完成旧账号的绑定
     *
     * @param bindPhone 绑定手机号
     * @param code      验证码
     * @return 空字符串则为成功，否则为错误信息
     */
    @JavascriptInterface
    public String bindPritatixAccountStep2(String bindPhone, String code) {
        String msg = "";
        // Exact, case-sensitive match; if step 1 never ran, bindPhone is still empty, so any
        // non-empty input is rejected.
        if (!this.bindPhone.equals(bindPhone)) {
            msg = "与绑定手机号不一致";
            return msg;
        }
        String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey);
        userBean.setCookie(cookie);
        userBean.setPhone(bindPhone);
        // Sends the username found in step 1 or set through setBindUsername, not one typed on this
        // page.
        userBean.setUsername(bindUsername);
        userBean.setPhoneActiveKey(code);
        userBean.setSid(userBean.getSid());
        userBean.setGame(PritatixService.getGame());
        userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_ACCOUNT_BIND);

        HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);
        if (result == null) {
            msg = "网络异常，请稍后再试。";
        } else if (BaseConstantUtil.HTTP_RESULT_SUC.equals(result.getStatus())) {
            Toast.makeText(activity, "绑定成功", Toast.LENGTH_LONG).show();
            activity.finish();
            // Stores the plaintext password and an isFast of "2" in the bean before the login is
            // recorded.
            userBean.setUserpwd(pwd);
            userBean.setIsFast("2");
            DbUtils.defaultDB().newUserLogin(activity, userBean);
        } else {
            msg = result.getMessage();
        }
        return msg;
    }

    /**
     * 获取升级手机账号的验证码，短时间内重复点击不处理
     *
     * @param bindPhone 手机号
     * @return 提示信息
     */
    @JavascriptInterface
    public String getBindPhoneCode(String bindPhone) {
        String msg;

        //判断此请求是否短时间重复发送。
        if (LAST_REQUEST_DATE == 0) {
            // The first call only records the time and is never throttled.
            LAST_REQUEST_DATE = new Date().getTime();
        } else {
            // The stamp is reset even when the call is rejected, so close clicks keep pushing the
            // next allowed time back; for clicks at 0, 0.8·CLICK_SPACE and 1.6·CLICK_SPACE, each
            // gap is 0.8·CLICK_SPACE, so both the second and third are refused.
            long clickSpace = new Date().getTime() - LAST_REQUEST_DATE;
            LAST_REQUEST_DATE = new Date().getTime();
            if (clickSpace < ConstantUtil.CLICK_SPACE) {
                return "请求已发送，请不要重复点击";
            }
        }
        userBean.setPhone(bindPhone);
        String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey);
        userBean.setCookie(cookie);
        userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_PHONE_UPGRADE_MESSAGE);
        HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);
        if (result == null) {
            msg = "系统繁忙，请稍后再试。";
        } else if ("error".equals(result.getStatus())) {
            msg = result.getMessage();
        } else if ("success".equals(result.getStatus())) {
            msg = "发送成功，请及时填写！";
        } else {
            // Any status other than error or success is read as the daily quota being used up.
            msg = "你今天的额度已使用完，请明天再试。";
        }
        return msg;
    }

    /**
     * 此事件将跳转去直接注册一个新账号
     *
     * @return 始终为空字符串
     */
    @JavascriptInterface
    public String register() {
        // These globals must be set before register() starts the registration flow, which reads
        // them to know it is binding.
        GlobalParams.setIsbind("true");
        // the account that the new one is bound to (RegisterObject's bind and login result)
        GlobalParams.setSid(userBean.getSid());
        PritatixSDK.getInstance().register(callback);
        // Closes this page so the registration screen takes over.
        activity.finish();
        return "";
    }

    /**
     * 此事件用于通过手机号、验证码和密码升级为手机账号
     *
     * @return 空字符串则为成功或加密失败，否则为错误信息
     */
    @JavascriptInterface
    public String upgradePhone(String bindPhone, String code, String pwd) {
        String msg = "";
        // Saved before encryption, so it is kept even when encryption fails.
        this.pwd = pwd;
        String desPwd = "";
        try {
            desPwd = new DESPlus(ConstantUtil.mobileKey).encrypt(pwd);
        } catch (Exception e) {
            Toast.makeText(activity, "加密失败", Toast.LENGTH_LONG).show();
            return "";
        }
        String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey);
        userBean.setCookie(cookie);
        userBean.setPhone(bindPhone);
        userBean.setPwd(desPwd);
        userBean.setPhoneActiveKey(code);
        userBean.setSid(userBean.getSid());
        userBean.setGame(PritatixService.getGame());
        userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_UPGRADE_PHONE);

        HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);
        if (result == null) {
            msg = "系统繁忙请稍后再试";
        } else if (BaseConstantUtil.HTTP_RESULT_SUC.equals(result.getStatus())) {
            Toast.makeText(activity, "绑定成功", Toast.LENGTH_LONG).show();
            activity.finish();
            //从返回结果中复制所需用户信息
            userBean.setUsername(result.getUsername());
            userBean.setUserpwd(this.pwd);
            userBean.setIsFast("2");
            // The bind flag from the reply is saved with the server's username, the plaintext
            // password and isFast "2" before the login is recorded.
            userBean.setBind(result.getBind());
            DbUtils.defaultDB().newUserLogin(activity, userBean);
        } else {
            msg = result.getMessage();
        }
        return msg;
    }

    /**
     * Lets the caller set the step-1 values directly instead of through bindPritatixAccount.
     */
    public void setBindUsername(String bindUsername) {
        this.bindUsername = bindUsername;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    @Override
    @JavascriptInterface
    public UserBean getUserBean() {
        return super.getUserBean();
    }

    /**
     * Exposed to the page so it can show the values found in step 1.
     */
    @JavascriptInterface
    public String getBindUsername() {
        return bindUsername;
    }

    @JavascriptInterface
    public String getBindPhone() {
        return bindPhone;
    }

    @JavascriptInterface
    public String getAccountPhoneCode(String phone) {
        // Same throttle and status handling as getBindPhoneCode and the same static timestamp, so
        // a request from either method delays the other; only the endpoint differs.
        String msg;

        //判断此请求是否短时间重复发送。
        if (LAST_REQUEST_DATE == 0) {
            LAST_REQUEST_DATE = new Date().getTime();
        } else {
            long clickSpace = new Date().getTime() - LAST_REQUEST_DATE;
            LAST_REQUEST_DATE = new Date().getTime();
            if (clickSpace < ConstantUtil.CLICK_SPACE) {
                return "请求已发送，请不要重复点击";
            }
        }
        userBean.setPhone(phone);
        String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey);
        userBean.setCookie(cookie);
        userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_ACCOUNT_BIND_MESSAGE);
        HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);
        if (result == null) {
            msg = "系统繁忙，请稍后再试。";
        } else if ("error".equals(result.getStatus())) {
            msg = result.getMessage();
        } else if ("success".equals(result.getStatus())) {
            msg = "发送成功，请及时填写！";
        } else {
            msg = "你今天的额度已使用完，请明天再试。";
        }
        return msg;
    }

    @JavascriptInterface
    @Override
    public String getDesPwd(String pwd) {
        // 加密玩家密码
        String desPwd = "";
        try {
            // Unlike the other methods, an encryption failure does not leave early; the empty
            // desPwd is returned after the toast.
            desPwd = new DESPlus(ConstantUtil.mobileKey).encrypt(pwd);
        } catch (Exception e) {
            Toast.makeText(activity, "加密失败", Toast.LENGTH_LONG).show();
        }
        return desPwd;
    }


}
