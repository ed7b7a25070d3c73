/*
 * Exposes phone-binding steps to a WebView page: requesting an SMS code, submitting phone and
 * code, and reading the sid and encrypted cookie. Each request puts the phone, a fresh cookie and
 * the endpoint URL into the shared userBean and posts it through HttpUtil. getBindPhoneCode
 * throttles repeat clicks with its own static timestamp, separate from BindAccountObject's, and
 * goBack returns to the account center.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.PritatixSDK;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.Date;

/**
 * 绑定手机js对象
 *
 */
@SuppressLint("JavascriptInterface")
public class BindPhoneObject extends BaseObject {

    /**
     * Time in ms of the last code request, shared by all instances; zero means none yet.
     */
    private static long LAST_REQUEST_DATE = 0;

    public BindPhoneObject(Activity activity, WebView view, UserBean userBean, IPritaTixCallback callback) {
        super(activity, view, userBean, callback);
    }

    /**
     * 绑定手机事件
     *
     * @param phoneNumber 手机号
     * @param code        验证码
     * @return 返回信息
     */
    @JavascriptInterface
    public String bindPhone(String phoneNumber, String code) {
        userBean.setPhone(phoneNumber);
        userBean.setPhoneActiveKey(code);
        String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey);
        userBean.setCookie(cookie);
        userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_PHONE_BIND_CHECK);
        HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);

        // The outcome is reported only by toast; msg stays empty unless no response arrived, so
        // the page cannot read success from the return value.
        String msg = "";
        if (result == null) {
            msg = "网络异常，请稍后再试。";
        } else {
            if ("success".equals(result.getStatus())) {
                // Shown on the activity from PritatixActivityUtils, not on the one passed to the
                // constructor.
                Toast.makeText(PritatixActivityUtils.getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PritatixActivityUtils.getActivity(), "绑定失败", Toast.LENGTH_SHORT).show();
            }
        }
        return msg;
    }


    /**
     * 取回加密后的cookie
     */
    @JavascriptInterface
    public String getCookie() {
        // Built fresh from the sid on each call, the same way the requests build theirs.
        return CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey);
    }

    /**
     * 取回用户sid
     */
    @JavascriptInterface
    public String getSid() {
        String sid = userBean.getSid();
        Log.d("BindPhoneObject", "bindphone sid requested");
        return sid;
    }


    @JavascriptInterface
    @Override
    public void goBack() {
        // Opens the account center before finishing, so the user is sent there rather than the
        // page just closing.
        PritatixSDK.getInstance().accountCenter(callback);
        activity.finish();
    }

    /**
     * 获取绑定手机验证码，短时间内重复点击不处理
     *
     * @param phone 手机号
     * @return 提示信息
     */
    @JavascriptInterface
    public String getBindPhoneCode(String phone) {
        String msg;

        //判断此请求是否短时间重复发送。
        if (LAST_REQUEST_DATE == 0) {
            LAST_REQUEST_DATE = new Date().getTime();
        } else {
            // The stamp resets even on a rejected click, so rapid repeats keep being refused until
            // a gap of at least CLICK_SPACE passes.
            long clickSpace = new Date().getTime() - LAST_REQUEST_DATE;
            LAST_REQUEST_DATE = new Date().getTime();
            if (clickSpace < ConstantUtil.CLICK_SPACE) {
                return "请求已发送，请不要重复点击";
            }
        }
        userBean.setPhone(phone);
        String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey);
        userBean.setCookie(cookie);
        userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_PHONE_BIND_MESSAGE);
        HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);
        if (result == null) {
            msg = "系统繁忙，请稍后再试。";
        } else if ("error".equals(result.getStatus())) {
            //phoneError 转为可读的提示文案
            if ("phoneError".equals(result.getMessage())) {
                // Only the phoneError code is mapped to readable text; other error messages pass
                // through unchanged.
                msg = "您输入的绑定手机不正确，请重新输入";
            } else {
                msg = result.getMessage();
            }
        } else if ("success".equals(result.getStatus())) {
            msg = "发送成功，请及时填写！";
        } else {
            // Any other status passes the server message through, where BindAccountObject shows a
            // quota text instead.
            msg = result.getMessage();
        }
        return msg;
    }
}
