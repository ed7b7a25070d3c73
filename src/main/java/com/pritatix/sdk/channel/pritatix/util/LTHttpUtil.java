/*
 * Carries out the account flows (login check, registration, username verification) and polls the
 * server for a WeChat payment result. Login first checks the request against the last saved
 * account through DbUtils, then posts it to the server, and on success saves the returned account
 * back to the database. A JSON file on external storage records the fast-registered username,
 * which is used to mark matching accounts with isFast "1". Server calls go through HttpUtil with
 * URLs built from the SDK config.
 */
package com.pritatix.sdk.channel.pritatix.util;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixService;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.bean.WechatPayBean;
import com.pritatix.sdk.channel.pritatix.pay.wechat.PritatixWechatService;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class LTHttpUtil<T> {
    
    /** 登录验证。
     * 
     * @param context
     * @param _ub
     * @return 返回userBean带错误状态信息 */
    public static UserBean checkLogin(Activity context, UserBean _ub) {
        UserBean ub = null;
        // On success, isUserLogin also fills _ub from the stored row, so the sid used for the
        // cookie below can come from the database.
        boolean isUserLogin = DbUtils.defaultDB().isUserLogin(context, _ub);
        if (isUserLogin) {
            // 本地信息验证成功可以登录,向服务器提交验证信息
            ub = _ub;
            ub.setGame(PritatixService.getGame());
            ub.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + ConstantUtil.PRITATIX_CHECKLOGIN);
            ub.setNeedActivate(SdkConfigUtil.getSdkConfig().getNeedActivate());
            String cookie = CookieUtil.encryptMobileCookie(ub.getSid(), ConstantUtil.mobileKey);
            ub.setCookie(cookie);
            String fastRegisterUserName = getFastRegisterUsername();
            // A null or empty result means no fast-registration file; in that case isFast is not
            // touched here.
            if (!TextUtils.isEmpty(fastRegisterUserName)) {// 不为空说明此用户曾经快速注册过要进行判断，否则不进行此判断
                if (fastRegisterUserName.equals(ub.getUsername())) {
                    // 快速注册 注意:不在此处修改数据库数据
                    ub.setIsFast("1");
                }
            }
            ub.setChannelNo(PropertiesUtil.getPropertiesValue("channelType"));
            BaseBean baseBean = HttpUtil.post(ub, ConstantUtil.TIMEOUT_LOGIN);
            // A null response is replaced by an error bean, which then falls into the else branch
            // and makes the method return null.
            if (baseBean == null) {
                baseBean = new BaseBean();
                baseBean.setStatus("error");
                baseBean.setMessage("数据解析异常，请重新登录");
                baseBean.setType("-10");
            }
            if ("success".equals(baseBean.getStatus())) {
                String returnJsonString = baseBean.getMessage();
                // On success, the message field holds JSON that Gson maps to HttpReturnBean; a
                // null parse result also yields null.
                HttpReturnBean bean = new Gson().fromJson(returnJsonString, HttpReturnBean.class);
                if (bean == null) {
                    ub = null;
                }
                else {
                    // The name as sent is kept because the server's username replaces it below,
                    // and the fast-registration file is compared against the original name.
                    String userName = ub.getUsername();
                    ub.setCookie(bean.getCookie());
                    ub.setUsername(bean.getUsername());
                    ub.setIsFast(bean.getIsFast());
                    ub.setWarnEndDate(bean.getWarnEndDate());
                    try {
                        String fastRegisterUserdata = loadData();
                        if (fastRegisterUserdata != null && !"".equals(fastRegisterUserdata)) {
                            JSONObject obj = new JSONObject(fastRegisterUserdata);
                            String username = obj.optString("username");
                            if ((userName).equals(username)) {
                                ub.setIsFast("1");
                            }
                        }
                    }
                    catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The response type becomes the status, and newUserLogin saves the account as
                    // the newest row.
                    ub.setStatus(baseBean.getType());
                    DbUtils.defaultDB().newUserLogin(context, ub);
                }
            }
            else {
                ub = null;
            }
        }
        else {
            // 本地信息验证失败不可以登录
            ub = null;
        }
        return ub;
    }
    
    /** 判断是否有快速注册用户使用,如果有，返回用户名。
     * 
     * @return String */
    public static String getFastRegisterUsername() {
        // Returns null when the file is missing, empty or not valid JSON. It returns "" when the
        // JSON has no username key, because optString is used.
        String userdata = null;
        try {
            userdata = loadData();
            if (userdata != null && !"".equals(userdata)) {
                JSONObject obj = new JSONObject(userdata);
                return obj.optString("username");
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /** 加载数据。 */
    public static String loadData() throws FileNotFoundException, IOException {
        // Creates the directory if needed and returns null for a missing or empty file. Lines are
        // joined without separators. A FileNotFoundException shows a toast and returns null, while
        // other IO errors propagate after the reader is closed.
        StringBuilder stringBuffer = new StringBuilder();
        String jsonStr = null;
        BufferedReader bfreader = null;
        try {
            String sdPath = Environment.getExternalStorageDirectory().getPath();
            File dirs = new File(sdPath, "/" + ConstantUtil.PRITATIX_FILE_PATH);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            File file = new File(sdPath, "/" + ConstantUtil.PRITATIX_FILE_PATH + "/" + ConstantUtil.PRITATIX_FILE_NAME);
            if (!file.exists()) {
                return jsonStr;
            }
            FileInputStream fileinput = new FileInputStream(file);
            bfreader = new BufferedReader(new InputStreamReader(fileinput));
            String line = new String();
            while ((line = bfreader.readLine()) != null) {
                stringBuffer.append(line);
            }
            if ("".equals(stringBuffer.toString())) {
                return jsonStr;
            }
            jsonStr = stringBuffer.toString();
            
        }
        catch (FileNotFoundException e) {
            Toast.makeText(PritatixActivityUtils.getActivity(), "SDK loadData发生异常！加载本次用户数据失败", Toast.LENGTH_SHORT).show();
        }
        finally {
            if (bfreader != null) {
                bfreader.close();
            }
        }
        return jsonStr;
    }
    
    public static void queryWechatPayResult(final Activity context, final String pritatixNo, final IPritaTixCallback callback, final WebView mWebView) {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // Waits 3 s before the first query and, if it does not report "success", another 3
                // s before a single retry, so a failed check takes at least 6 s.
                SystemClock.sleep(3000);
                final WechatPayBean payBean = new WechatPayBean();
                payBean.setUrl(SdkConfigUtil.getSdkConfig().getPayUrl() + ConstantUtil.QUERY_WECHAT_PAY_RESULT);
                payBean.setChannelNo(PropertiesUtil.getPropertiesValue("channelType"));
                payBean.setPritatixNo(pritatixNo);
                HttpReturnBean httpReturnBean = HttpUtil.httpPostV2(payBean, ConstantUtil.TIMEOUT_DEFAULT);
                // 判断是否成功，不成功再查询一次
                if (httpReturnBean == null || httpReturnBean.getStatus() == null || !"success".equals(httpReturnBean.getStatus())) {
                    SystemClock.sleep(3000);
                    httpReturnBean = HttpUtil.httpPostV2(payBean, ConstantUtil.TIMEOUT_DEFAULT);
                }
                // True only when the last response received has status "success".
                final boolean result = !(httpReturnBean == null || httpReturnBean.getStatus() == null || !"success".equals(httpReturnBean.getStatus()));
                
                context.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (result) {
                            PritatixWechatService.defaultService().payResultCallBack(result, callback, mWebView);
                        }
                        else {
                            Toast.makeText(context, "支付结果查询失败", Toast.LENGTH_SHORT).show();
                            context.finish();
                        }
                    }
                });
                // Runs on this worker thread right after the UI task is posted, so the tip may be
                // dismissed before the callback or toast runs.
                ProgressUtil.dismissPayTip();
            }
        }).start();
    }
    
    /** 注册操作。
     * 
     * @return 返回UserBean */
    public static UserBean registerPritatix(Activity context, UserBean _ub) {
        // Modifies and returns the caller's bean. The password sent is the DES encryption of the
        // username, and sid is set to the username.
        UserBean ub = _ub;
        // 当前选择游戏信息
        ub.setGame(PritatixService.getGame());
        // 用户密码为用户名加密
        try {
            DESPlus dESPlus = new DESPlus(ConstantUtil.mobileKey);
            String userpwd = dESPlus.encrypt(ub.getUsername());
            ub.setUserpwd(userpwd);
        }
        catch (Exception e1) {
            ub = null;
            return ub;
        }
        ub.setSid(ub.getUsername());
        // 获得用户手机设备唯一标识码
        TelephonyManager phoneService = (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE);
        String imei = phoneService.getDeviceId();
        ub.setImei(imei);
        ub.setMedia(GlobalParams.getMedia());
        ub.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + ConstantUtil.PRITATIX_REGISTER);
        // 合并数据串
        StringBuilder sb = new StringBuilder();
        // Because sid equals the username, the signed message is, for username "u", "u|<encrypted
        // pwd>|<imei>|<game>|u" unless the username is empty.
        sb.append(ub.getUsername()).append("|").append(ub.getUserpwd()).append("|").append(ub.getImei()).append("|").append(ub.getGame());
        String msg = sb.toString();
        String sid = ub.getSid();
        if (sid != null && !"".equals(sid)) {// 向msg中添加sid
            msg = sb.append("|").append(sid).toString();
        }
        String key = CookieUtil.encryptMsg(msg, ConstantUtil.mobileKey);
        ub.setKey(key);
        
        HttpReturnBean bean = HttpUtil.httpPostByJsonBack(ub);
        if (bean == null) {
            ub = null;
        }
        else {
            // On status "-100", the server message is copied and the bean is returned with the
            // encrypted password. Otherwise the password is reset to the plain username, and only
            // a success status keeps the bean, with the sid set from the server.
            if (!"-100".equals(bean.getStatus())) {
                ub.setUserpwd(ub.getUsername());
                if (BaseConstantUtil.HTTP_RESULT_SUC.equals(bean.getStatus())) {
                    ub.setSid(bean.getSid());
                }
                else {
                    ub = null;
                }
            }
            else {// 注册失败返回提示信息
                ub.setMessage(bean.getMessage());
            }
        }
        return ub;
    }
    
    /** 验证用户名是否可用。
     * 
     * @param _ub
     * @return UserBean */
    public static UserBean verifyPritatixUserName(UserBean _ub) {
        // Modifies the caller's bean. Status "1" sets sid and isFast, "-100" copies the message,
        // any other status returns null, and no response shows a toast and returns null.
        UserBean ub = _ub;
        // 当前选择游戏信息
        ub.setGame(PritatixService.getGame());
        // 执行判断用户名是否可用操作
        ub.setOs("1");
        ub.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_ACCOUNT_VERIFY);
        HttpReturnBean bean = HttpUtil.httpPostByJsonBack(ub);
        if (bean == null) {
            ub = null;
            Toast.makeText(PritatixActivityUtils.getActivity(), "系统繁忙，请稍后再试。", Toast.LENGTH_LONG).show();
        }
        else {
            if (!"-100".equals(bean.getStatus())) {
                if (bean != null && "1".equals(bean.getStatus())) {
                    ub.setSid(bean.getSid());
                    ub.setIsFast(bean.getIsFast());
                }
                else {
                    ub = null;
                }
            }
            else {// 注册失败返回提示信息
                ub.setMessage(bean.getMessage());
            }
        }
        return ub;
    }
}
