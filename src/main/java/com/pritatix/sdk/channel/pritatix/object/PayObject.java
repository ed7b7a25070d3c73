/*
 * Backs a WebView payment page. JavaScript reads the game name, area and amount from the PayBean
 * given to the constructor, picks a payway, and calls sureOrder to place the order. sureOrder
 * fills device data into that same bean, sends it to the pay URL of the chosen payway, and hands
 * the returned order to the WeChat, UnionPay or Alipay service. A Handler shows and hides the
 * progress dialog when asked. On failure the game is told through payFailed or an equivalent
 * inline callback, and the activity is finished.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixService;
import com.pritatix.sdk.channel.pritatix.bean.PayBean;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.pay.alipay.PritatixAlipayService;
import com.pritatix.sdk.channel.pritatix.pay.union.PritatixUnionService;
import com.pritatix.sdk.channel.pritatix.pay.wechat.PritatixWechatService;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

@SuppressLint("JavascriptInterface")
public class PayObject extends BaseObject {

    /**
     * Message codes for handler: 0 opens the order progress dialog and 1 dismisses it.
     */
    public final static int FLAG_OPEN_PROGERSS_DIALOG = 0;
    public final static int FLAG_CLOSE_PROGERSS_DIALOG = 1;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * sureOrder and its Runnable show and hide the dialog by sending these codes rather than
     * calling ProgressUtil themselves.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_OPEN_PROGERSS_DIALOG: {
                    ProgressUtil.showPayTip(activity, "订单处理中，请稍后");
                }
                break;

                case FLAG_CLOSE_PROGERSS_DIALOG: {
                    ProgressUtil.dismissPayTip();
                }
                break;

                default:
                    break;
            }
        }
    };
    /**
     * Order state shared by every JavaScript method and by the queued Runnable; the choose methods
     * write its payway and sureOrder reads it.
     */
    PayBean bean;

    public PayObject(Activity activity, WebView view, UserBean userBean,
                     PayBean payBean, IPritaTixCallback callback) {
        super(activity, view, userBean, callback);
        bean = payBean;
        BaseUtil.logDebugMsg("调用app", bean.toString());
        // Defaults to WeChat, so sureOrder can route the order even if the page never calls a
        // choose method.
        bean.setPayway("wechatpay");
    }

    /**
     * 获取游戏区
     */
    @JavascriptInterface
    public String getGameArea() {
        return bean.getGameArea().toString();
    }

    /**
     * 获取游戏名称
     */
    @JavascriptInterface
    public String getGameName() {
        return bean.getGameName().toString();
    }

    /**
     * 获取支付金额
     */
    @JavascriptInterface
    public String getMoney() {
        // Divides the stored amount by 100, so "650" becomes 6.5 and is returned as "6.5"; a
        // non-numeric value makes parseDouble throw.
        double d = Double.parseDouble(bean.getMoney()) / 100;
        return Double.toString(d);
    }

    /**
     * 判断是否需要显示游戏区
     *
     * @return true显示,false不显示
     */
    @JavascriptInterface
    public boolean showGameArea() {
        return bean.getShowGameArea();
    }

    /**
     * 确定支付
     */
    @JavascriptInterface
    public void sureOrder() {
        BaseUtil.logDebugMsg("sureOrder", "start");
        handler.sendEmptyMessage(FLAG_OPEN_PROGERSS_DIALOG);
        // post queues the Runnable instead of running it inline, so sureOrder returns, logging
        // end, before the order is sent.
        Handler loopHandler = new Handler();
        loopHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 取apksign
                    String apkSign = ApkUtil.getApkFileSign(activity);
                    int size = ApkUtil.getApkSize(activity);
                    String imei = PhoneUtil.getImei(activity);
                    bean.setApkSign(apkSign);
                    bean.setApkSize(String.valueOf(size));
                    bean.setImei(imei);
                    // Each known payway sets the display name and the pay URL that HttpUtil.post
                    // sends to; UnionPay also sends a fixed union version string.
                    if ("unionpay".equals(bean.getPayway())) {
                        bean.setPaywayName("银联");
                        bean.setUnionVersion("5.0.0");
                        bean.setUrl(SdkConfigUtil.getSdkConfig().getPayUrl() + ConstantUtil.PRITATIX_PAY_UNION);
                    } else if ("alipay".equals(bean.getPayway())) {
                        bean.setPaywayName("支付宝");
                        bean.setUrl(SdkConfigUtil.getSdkConfig().getPayUrl() + ConstantUtil.PRITATIX_PAY_ALIPAY);
                    } else if ("wechatpay".equals(bean.getPayway())) {
                        // Without WeChat installed, the attempt stops here after hiding the
                        // dialog; no pay callback is sent and the activity stays open.
                        if (PhoneUtil.isWechatAvilible(activity)) {
                            bean.setPaywayName("微信");
                            bean.setUrl(SdkConfigUtil.getSdkConfig().getPayUrl() + ConstantUtil.PRITATIX_PAY_WECHAT);
                        } else {
                            handler.sendEmptyMessage(FLAG_CLOSE_PROGERSS_DIALOG);
                            Toast.makeText(activity, "请安装微信后重试！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // 去http
                    BaseBean back = HttpUtil.post(bean,
                            ConstantUtil.TIMEOUT_DEFAULT);
                    // A null reply becomes an error bean with type -10, so it takes the failure
                    // branch below and the toast shows the message followed by :-10.
                    if (back == null) {
                        back = new BaseBean();
                        back.setStatus("error");
                        back.setType("-10");
                        back.setMessage("数据解析异常，请重试");
                    }
                    if ("success".equals(back.getStatus())) {
                        // 成功
                        String beanStr = back.getMessage();
                        Gson gson = new Gson();
                        // On success the message holds the order as JSON; Gson returns null for an
                        // empty message and throws JsonSyntaxException on malformed text, which
                        // lands in the catch.
                        PayBean retBean = gson.fromJson(beanStr, PayBean.class);
                        if (retBean == null) {
                            Toast.makeText(activity, "数据解析异常，请重试:-10", Toast.LENGTH_SHORT).show();
                            payFailed("数据解析异常");
                            activity.finish();
                        } else {
                            // The order numbers are copied back into the shared bean before the
                            // pay app is launched.
                            bean.setLeitingno(retBean.getLeitingno());
                            bean.setPayno(retBean.getPayno());
							// 启动相关app
                            if ("wechatpay".equals(bean.getPayway())) {
                                // WeChat pays through the mweb_url that the server returns, so the
                                // dialog is closed before either outcome.
                                handler.sendEmptyMessage(FLAG_CLOSE_PROGERSS_DIALOG);
                                if (retBean.getMweb_url() == null || "".equals(retBean.getMweb_url())) {
                                    Toast.makeText(activity, "获取微信订单失败，请重试", Toast.LENGTH_LONG).show();
                                    PayBackBean payBackBean = new PayBackBean();
                                    payBackBean.setResultCode(BaseConstantUtil.STATUS_FAIL);
                                    payBackBean.setStatus(BaseConstantUtil.STATUS_FAIL);
                                    payBackBean.setPayChannel(bean.getPayway());
                                    payBackBean.setResultMsg("获取微信订单失败");
                                    payBackBean.setChannelType(PritatixService.getChannelType());
                                    CallBackUtil.defaultService().payCallBack(payBackBean.objToStr(), callback);
                                    activity.finish();
                                } else {
                                    PritatixWechatService.defaultService().doStartWechatPay(activity, view, retBean.getMweb_url());
                                }
                            } else {
                                // UnionPay and Alipay need a payno; the UnionPay plugin is started
                                // with it directly.
                                if (retBean.getPayno() == null || "".equals(retBean.getPayno())) {
                                    handler.sendEmptyMessage(FLAG_CLOSE_PROGERSS_DIALOG);
                                    Toast.makeText(activity, "获取订单失败，请重试", Toast.LENGTH_LONG).show();
                                    PayBackBean payBackBean = new PayBackBean();
                                    payBackBean.setResultCode(BaseConstantUtil.STATUS_FAIL);
                                    payBackBean.setStatus(BaseConstantUtil.STATUS_FAIL);
                                    payBackBean.setPayChannel(bean.getPayway());
                                    payBackBean.setResultMsg("获取订单失败");
                                    payBackBean.setChannelType(PritatixService.getChannelType());
                                    CallBackUtil.defaultService().payCallBack(payBackBean.objToStr(), callback);
                                    activity.finish();
                                } else {
                                    if ("unionpay".equals(bean.getPayway())) {
                                        PritatixUnionService.defaultService().doStartUnionPayPlugin(activity, retBean.getPayno());
                                    } else if ("alipay".equals(bean.getPayway())) {
                                        // Alipay gets the game details and the amount converted
                                        // the same way as in getMoney, so "650" becomes "6.5".
                                        retBean.setGameName(bean.getGameName());
                                        retBean.setGameArea(bean.getGameArea());
                                        double d = Double.parseDouble(bean.getMoney()) / 100;
                                        retBean.setMoney(Double.toString(d));
                                        PritatixAlipayService.defaultService().pay(activity, view, retBean, callback);
                                    }
                                }
                            }
                        }
                    } else {
                        // On failure the dialog is not dismissed here; the toast shows message and
                        // type, the pay callback reports STATUS_FAIL, then the activity closes.
                        Toast.makeText(activity, back.getMessage() + ":" + back.getType(), Toast.LENGTH_SHORT).show();
                        payFailed(back.getMessage());
                        activity.finish();
                    }
                } catch (Exception e) {
                    // Any exception in the Runnable, such as a bad amount in parseDouble or a
                    // malformed reply, closes the dialog, reports failure through payFailed and
                    // finishes the activity.
                    handler.sendEmptyMessage(FLAG_CLOSE_PROGERSS_DIALOG);
                    e.printStackTrace();
                    BaseUtil.logErrorMsg("sureOrder", e.getMessage());
                    Toast.makeText(activity, "获取订单失败，请重试", Toast.LENGTH_SHORT).show();
                    payFailed("获取订单失败");
                    activity.finish();
                }
            }
        });
        BaseUtil.logErrorMsg("sureOrder", "end");
    }

    /** Tells the game that the order failed, as the missing WeChat order does. */
    private void payFailed(String msg) {
        // Builds a PayBackBean with STATUS_FAIL as both result code and status, plus the current
        // payway and msg, and passes its string form to CallBackUtil along with the game callback.
        PayBackBean payBackBean = new PayBackBean();
        payBackBean.setResultCode(BaseConstantUtil.STATUS_FAIL);
        payBackBean.setStatus(BaseConstantUtil.STATUS_FAIL);
        payBackBean.setPayChannel(bean.getPayway());
        payBackBean.setResultMsg(msg);
        payBackBean.setChannelType(PritatixService.getChannelType());
        CallBackUtil.defaultService().payCallBack(payBackBean.objToStr(), callback);
    }

    /**
     * 选择微信支付
     */
    @JavascriptInterface
    public void chooseWechatpay() {
        // The choose methods only change the bean's payway, so the last call before sureOrder
        // decides the route.
        bean.setPayway("wechatpay");
    }

    /**
     * 选择银联支付
     */
    @JavascriptInterface
    public void chooseUnionpay() {
        bean.setPayway("unionpay");
    }

    /**
     * 选择支付宝支付
     */
    @JavascriptInterface
    public void chooseAlipay() {
        bean.setPayway("alipay");
    }

    /**
	 * 获取支付方式
	 * 
     * @return String
     */
    @JavascriptInterface
    public String getPaywayName() {
        // In the shown code only sureOrder writes paywayName, so this returns the name set on the
        // latest order attempt.
        return bean.getPaywayName().toString();
    }
}
