/*
 * Receives login, registration, payment, logout, cancel and quit results as JSON strings and
 * passes each one to the game's IPritaTixCallback, reporting successful logins, registrations and
 * payments to TalkingData first. Payment, logout, cancel and quit results, and the callback
 * method, are handled on the caller's thread. loginCallBack and registerCallBack instead store the
 * callback in the shared field back and post a message to mHandler. Its handleMessage later does
 * the tracking, saves the result in ConstantUtil.LOGIN_BACK_PARAMS and calls back.loginCallBack,
 * so registration results also reach the game through its login callback.
 */
package com.pritatix.sdk.callback.impl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.plug.TalkingData;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android服务接口实现类。
 *
 */
public class AndroidService implements CallBackService {
    
    /**
     * 登录消息代码。
     */
    private static final int MSG_WHAT_LOGIN = 1;
    
    /**
     * 注册消息代码。
     */
    private static final int MSG_WHAT_REGISTER = 2;
    
    /**
     * Written only by loginCallBack, which copies it into the message; registration messages use
     * MSG_WHAT_REGISTER directly.
     */
    private int msgWhat;
    /**
     * Shared between the posting methods and handleMessage. The handler reads it only when the
     * message is handled, so if another login or register call replaces it first, the earlier
     * result goes to the newer callback.
     */
    IPritaTixCallback back;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object.
     * handleMessage and the game callbacks it makes therefore run on that thread, after the
     * posting method has returned.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_WHAT_LOGIN:
                String resultData = (String) msg.obj;
                try {
                    JSONObject rtnObj = new JSONObject(resultData);
                    // If status is a success but userId is missing, getString throws and tracking
                    // is skipped, but the catch lets the result still be stored and delivered
                    // below.
                    if (BaseConstantUtil.HTTP_RESULT_SUC.equals(rtnObj.optString("status"))) {
                        // 第三方追踪登录
                        TalkingData.login(rtnObj.getString("userId"));
                        BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG,
                                "登录成功！第三方追踪ADTracking登录 resutlDate = " + resultData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stored even for failed or unparsable results, so it holds the last result this
                // handler delivered.
                ConstantUtil.LOGIN_BACK_PARAMS = resultData;
                
                Log.d(ConstantUtil.TAG, "回调给游戏信息：" + resultData);
                back.loginCallBack(resultData);
                break;
         
            case MSG_WHAT_REGISTER: // 成功注册时调用此方法
                String registerResultData = (String) msg.obj;
                try {
                    JSONObject rtnObj = new JSONObject(registerResultData);
                    // status is read after registerCallBack may have rewritten it to
                    // STATUS_NEED_ACTIVATE, so tracking runs only when the final status equals
                    // HTTP_RESULT_SUC.
                    if (BaseConstantUtil.HTTP_RESULT_SUC.equals(rtnObj.optString("status"))) {
                        // 第三方追踪注册
                        TalkingData.register(rtnObj.getString("userId"));
                        
                        BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG,
                                "注册成功！第三方追踪ADTracking注册 resutlDate = "
                                + registerResultData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ConstantUtil.LOGIN_BACK_PARAMS = registerResultData;
                
                back.loginCallBack(registerResultData);
               
                break;
                
            }
            
        }
    };

    /**
     * 登录回调接口。
     *
     * @param resultData
     *            登录返回参数。
     * @param callback
     *            回调。
     */
    public void callback(String resultData, IPritaTixCallback callback) {
        // Does the same tracking as the login case of handleMessage, but on the caller's thread.
        // It sets neither back nor LOGIN_BACK_PARAMS, and it delivers the result even when it is
        // not valid JSON.
        try {
            JSONObject rtnObj = new JSONObject(resultData);
            if (BaseConstantUtil.HTTP_RESULT_SUC.equals(rtnObj
                    .optString("status"))) {
                TalkingData.login(rtnObj.getString("userId"));
                BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG,
                        "登录成功！第三方追踪ADTracking登录 resutlDate = "
                                + resultData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.loginCallBack(resultData);
    }

    /**
     * 取消回调接口。
     *
     * @param resultData
     *            取消返回参数。
     * @param callback
     *            回调。
     */
    @Override
    public void cancelCallBack(String resultData, IPritaTixCallback callback) {
        // cancelCallBack and logoutCallBack both route to loginOutCallBack, and a null callback
        // drops the result.
        if (callback != null) {
            callback.loginOutCallBack(resultData);
        }
    }

    /**
     * 登录回调接口。
     *
     * @param resultData
     *            登录返回参数。
     * @param callback
     *            回调。
     */
    @Override
    public void loginCallBack(String resultData, IPritaTixCallback callback) {
        msgWhat = MSG_WHAT_LOGIN;

        
        // 登录回调给游戏信息
        Log.d(ConstantUtil.TAG, "登录回调信息：" + resultData);
        back = callback;
        
        Message msg = mHandler.obtainMessage();
        msg.what = msgWhat;
        
        // Both branches below send the same message. The parse matters only because invalid JSON
        // lands in the catch, so no message is sent and the game gets no login callback. A null
        // callback likewise sends nothing.
        if (back != null) {
            JSONObject rtnObj;
            try {
                rtnObj = new JSONObject(resultData);
                if (!BaseConstantUtil.HTTP_RESULT_SUC.equals(rtnObj.optString("status"))) {
                    
                    msg.obj = resultData;
                    mHandler.sendMessage(msg);
                } else {
                    
                    msg.obj = resultData;
                    mHandler.sendMessage(msg);
                }
                
            } catch (JSONException e) {
                
                e.printStackTrace();
            }
        }
    }

    /**
     * 登出回调接口。
     *
     * @param resultData
     *            登出返回参数。
     * @param callback
     *            回调。
     */
    @Override
    public void logoutCallBack(String resultData, IPritaTixCallback callback) {
        if (callback != null) {
            callback.loginOutCallBack(resultData);
        }
    }

    /**
     * 支付回调接口。
     *
     * @param resultData
     *            支付返回参数。
     * @param callback
     *            回调。
     */
    @Override
    public void payCallBack(String resultData, IPritaTixCallback callback) {
        if (callback != null) {
            BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "支付成功回调参数:"
                    + resultData);
            try {
                JSONObject rtnObj = new JSONObject(resultData);
                // This compares against STATUS_SUCCESS, not HTTP_RESULT_SUC as the login and
                // register paths do.
                if (BaseConstantUtil.STATUS_SUCCESS.equals(rtnObj
                        .optString("status"))) {

                    // With no money key, optString returns an empty string and BigDecimal throws
                    // NumberFormatException. The catch below swallows it, and the game is still
                    // notified.
                    BigDecimal newPrice = new BigDecimal(
                            rtnObj.optString("money"));

                    // The same pritatixNo is used for both of the first two arguments. intValue
                    // drops any fraction, so "6.50" is tracked as 6.
                    TalkingData.pay(rtnObj.optString("pritatixNo"),
                            rtnObj.optString("pritatixNo"),
                            newPrice.intValue(), ConstantUtil.MONEY_CNY);

                    BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG,
                            "支付成功！第三方追踪ADTracking支付 resutlDate = "
                                    + resultData);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.payCallBack(resultData);
        }
    }

    
    /**
     * 退出回调接口。
     *
     * @param resultData
     *            退出返回参数。
     * @param callback
     *            回调。
     */
    @Override
    public void quitCallBack(String resultData, IPritaTixCallback callback) {
        if (callback != null) {
            callback.quitCallBack(resultData);
        }
    }

    /**
     * 注册回调接口。
     *
     * @param resultData
     *            注册返回参数。
     * @param callback
     *            回调。
     */
    @Override
    public void registerCallBack(String resultData, IPritaTixCallback callback) {
        back = callback;
        if (back != null) {
            JSONObject rtnObj = null;
            try {
                rtnObj = new JSONObject(resultData);
                // Failed or unparsable registrations post nothing, so the game gets no callback
                // from this path in those cases.
                if (BaseConstantUtil.HTTP_RESULT_SUC.equals(rtnObj.optString("status"))) {
                    /**
                     * 注册成功后通过登录回调通知游戏
                     */
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_WHAT_REGISTER;
                    // put replaces the existing keys. With needActivate "1", a successful response
                    // carrying token abc reaches the game with status STATUS_NEED_ACTIVATE and
                    // token needActivate; any other value leaves the response as received.
                    if ("1".equals(SdkConfigUtil.getSdkConfig().getNeedActivate())) {
                        rtnObj.put("status", BaseConstantUtil.STATUS_NEED_ACTIVATE);
                        rtnObj.put("token", "needActivate");
                    }
                    
                    msg.obj = rtnObj.toString();
                    mHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
