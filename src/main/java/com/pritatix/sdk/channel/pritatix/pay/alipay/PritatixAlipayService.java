/*
 * Builds an Alipay order string from a PayBean, signs it, runs the Alipay PayTask on a worker
 * thread and passes the raw result to mHandler. The handler turns the result status into a
 * PayBackBean. On success or failure it then registers a JavaScript interface on the WebView and
 * loads a result page on the UI thread. A separate check path asks Alipay whether an account
 * exists and reports through CallBackUtil. pay() stores the activity, callback, WebView and static
 * myPayBean that the handler, check() and getSDKVersion() later read, so those need a prior pay()
 * call.
 */
package com.pritatix.sdk.channel.pritatix.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pritatix.sdk.bean.BackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixService;
import com.pritatix.sdk.channel.pritatix.bean.PayBean;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.object.LoginObject;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The lint suppression covers the anonymous Handler subclass, which holds a reference to this
 * service.
 */
@SuppressLint("HandlerLeak")
public class PritatixAlipayService {

    /**
     * Lazily created by defaultService(); the constructor is public, so other instances can still
     * be made directly.
     */
    private static PritatixAlipayService _instance = null;
    /**
     * These four fields are shared between pay() and the handler's runnables; they stay null until
     * pay() runs.
     */
    Activity activityNow;
    IPritaTixCallback callback;
    WebView viewNow;
    String callBackMsg;

    /**
     * Synchronized so that two threads making the first call at once still end up with one
     * instance.
     */
    public synchronized static PritatixAlipayService defaultService() {
        if (_instance == null) {
            _instance = new PritatixAlipayService();// 创建一个新的支付宝服务
        }

        return _instance;
    }

    public PritatixAlipayService() {
        super();
    }

    /**
     * Runs checkAccountIfExist on a new thread instead of the caller's thread, then posts the
     * boolean to mHandler as SDK_CHECK_FLAG; the parameter v is not read.
     */
    public void check(View v) {
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(activityNow);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                // obtainMessage takes a pooled Message already targeted at mHandler; the boolean
                // is autoboxed into obj and unboxed again in the SDK_CHECK_FLAG case.
                Message msg = mHandler.obtainMessage();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(PayBean bean) {
        // 合作者身份ID
        String orderInfo = "partner=" + "\"" + SdkConfigUtil.getSdkConfig().getAlipayPartner() + "\"";

        // 卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SdkConfigUtil.getSdkConfig().getAlipaySeller() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + bean.getLeitingno() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + bean.getGameName() + "_" + bean.getGameArea() +
                "_" + bean.getMoney() +
                "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + bean.getGameName() + "_" + bean.getGameArea() +
                "_" + bean.getMoney() + "_" + bean.getLeitingno()
                + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + bean.getMoney() + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + SdkConfigUtil.getSdkConfig().getPayUrl() +
                ConstantUtil.PRITATIX_PAY_ALIPAY_NOTIFY_URL + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间为30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // The finished string is what sign() signs, so it must not change afterwards; for example,
        // money "6" gives subject "Name_Area_6" and total_fee "6", each value wrapped in double
        // quotes.
        BaseUtil.logErrorMsg("充值orderInfo", orderInfo);
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     */
    public String getOutTradeNo() {
        // The pattern yields 10 characters, for example "0612134501", before the random part is
        // appended.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        // Keeps the 10 date characters plus the first 5 characters of the random int's text, which
        // may start with a minus sign, e.g. "0612134501-1234".
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        // Signs with the private key from the SDK config; pay() URL-encodes the returned signature
        // before appending it.
        return SignUtils.sign(content, SdkConfigUtil.getSdkConfig().getPrivateKey());
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Appended after the signature in pay(), so it is not part of the signed content.
        return "sign_type=\"RSA\"";
    }

    /**
     * 获取支付宝 SDK 版本号
     */
    public void getSDKVersion() {
        // Uses activityNow, so it needs a prior pay() call.
        PayTask payTask = new PayTask(activityNow);
        String version = payTask.getVersion();
        Toast.makeText(activityNow, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * Static and overwritten on each pay(); the handler reads it when the result arrives, so a
     * second pay() before the first result returns makes the handler use the newer bean.
     */
    static PayBean myPayBean = null;

    /**
     * Records the context for the later result handling, builds and signs the order, and starts
     * the payment on its own thread.
     */
    public void pay(Activity activity, WebView webView, PayBean payBean, IPritaTixCallback callback) {

        activityNow = activity;
        this.callback = callback;
        this.viewNow = webView;
        myPayBean = payBean;

        // 订单
        String orderInfo = getOrderInfo(payBean);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        // UTF-8 is a charset every Java platform must support, so the catch branch is not expected
        // to run; if it did, the unencoded signature would still be used.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //隐藏菊花
            ProgressUtil.dismissPayTip();
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // The progress tip is hidden before the result is posted, so it disappears whatever the
        // outcome.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activityNow);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                //隐藏菊花
                ProgressUtil.dismissPayTip();

                Message msg = mHandler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Values for Message.what that route results in handleMessage.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Result parses the raw string returned by PayTask.pay; resultStatus is the
                    // status code compared below.
                    Result payResult = new Result((String) msg.obj);
                    //支付结果状态码
                    String resultCode = payResult.resultStatus;

                    final PayBackBean webPayBackBean = new PayBackBean();
                    webPayBackBean.setChannelType(PritatixService.getChannelType());
                    webPayBackBean.setResultCode(resultCode);

                    // The pattern always prints two decimals; money "12.5" becomes 1250.0 and then
                    // "1250.00". A non-numeric money value makes parseDouble throw.
                    DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                    String money = decimalFormat.format(Double.parseDouble(myPayBean.getMoney()) * 100);

                    webPayBackBean.setMoney(money);
                    // 判断resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultCode, "9000")) {
                        webPayBackBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
                        webPayBackBean.setPayChannel(myPayBean.getPayway());
                        webPayBackBean.setResultMsg("支付成功");
                        webPayBackBean.setPritatixNo(myPayBean.getLeitingno());
                        webPayBackBean.setPayNo(myPayBean.getPayno());

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                UserBean myBean = new UserBean();
                                myBean.setMessage("支付成功");
                                // The interface is added before loadUrl so that the newly loaded
                                // success page can reach the LoginObject holding the result bean
                                // and callback.
                                viewNow.addJavascriptInterface(new LoginObject(activityNow, viewNow, myBean, callback, webPayBackBean),
                                        ConstantUtil.JS_OBJECT);
                                viewNow.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() +
                                        ConstantUtil.PAGE_URL_SUCCESS);

                                BaseUtil.logErrorMsg(ConstantUtil.PRITATIX_TAG, "支付宝支付成功！");
                            }
                        };
                        // WebView calls must run on the UI thread.
                        activityNow.runOnUiThread(runnable);

                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultCode, "8000")) {
                            // For "8000" the bean is filled but not passed anywhere, and no page
                            // is loaded.
                            Toast.makeText(activityNow, "支付结果确认中，请稍后核查", Toast.LENGTH_SHORT).show();
                            webPayBackBean.setStatus(BaseConstantUtil.STATUS_FAIL);
                            webPayBackBean.setResultMsg("支付结果确认中，请稍后核查");

                        } else {
                            // 其他值判断为支付失败
                            callBackMsg = resultCode + "支付失败";
                            webPayBackBean.setStatus(BaseConstantUtil.STATUS_FAIL);
                            webPayBackBean.setResultMsg(callBackMsg);

                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    UserBean myBean = new UserBean();
                                    myBean.setMessage("支付失败,原因：" + callBackMsg);
                                    // Same pattern as the success branch, but the fail page is
                                    // loaded.
                                    viewNow.addJavascriptInterface(new LoginObject(activityNow, viewNow, myBean, callback, webPayBackBean),
                                            ConstantUtil.JS_OBJECT);
                                    viewNow.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() +
                                            ConstantUtil.PAGE_URL_FAIL);
                                }
                            };
                            activityNow.runOnUiThread(runnable);

                        }

                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // The Boolean was boxed by check(); a non-Boolean obj would fail this cast.
                    boolean infoIsTrue = (Boolean) msg.obj;

                    BackBean backBean = new BackBean();
                    if (infoIsTrue) {
                        backBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
                        backBean.setErrmsg("账号存在");
                    } else {
                        backBean.setStatus(BaseConstantUtil.STATUS_FAIL);
                        backBean.setErrmsg("账号不存在");
                    }
                    // Serializes the bean and hands it to the callback stored by the last pay()
                    // call.
                    CallBackUtil.defaultService().payCallBack(backBean.objToStr(), callback);
                    break;
                }

                // Any other message code is ignored.
                default:
                    break;
            }
        }
    };
}
