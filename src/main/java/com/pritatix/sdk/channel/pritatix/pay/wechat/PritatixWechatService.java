package com.pritatix.sdk.channel.pritatix.pay.wechat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.SdkActivity;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.object.LoginObject;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.HashMap;
import java.util.Map;

public class PritatixWechatService {
    public PritatixWechatService() {
        // 防懒加载
        if (AntilazyLoad.class == null) {
            System.out.println(AntilazyLoad.class);
        }
    }

    private static PritatixWechatService _instance = null;


    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    public static synchronized PritatixWechatService defaultService() {
        if (_instance == null) {
            _instance = new PritatixWechatService();
        }

        return _instance;
    }

    /**
     * Set by doStartWechatPay and read by the UI-thread runnable, its listeners and
     * payResultCallBack; it is null until then and must be an SdkActivity because the runnable
     * casts it.
     */
    Activity activityNow;

    @SuppressWarnings("javadoc")
    public void doStartWechatPay(Activity activity, final WebView weChatWebView, final String weChatUrl) {
        activityNow = activity;
        // WebView and dialog calls must happen on the main thread, so all setup runs in this
        // runnable, which reads activityNow when it runs.
        activity.runOnUiThread(new Runnable() {
            {
                // 防懒加载
                if (AntilazyLoad.class == null) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void run()
            {
                Map<String, String> extraHeaders = new HashMap<String, String>();

                ((SdkActivity)activityNow).queryWechatPayResult = true;

                // This header goes with the first request only, since loadUrl applies extra
                // headers to that load and not to later navigations.
                extraHeaders.put("Referer", "http://pay.vendor.example/");

                // 加载等待栏
                ProgressUtil.showWechatPayTip(activityNow, "页面加载中，请稍后！", new DialogInterface.OnCancelListener()
                {
                    {
                        // 防懒加载
                        if (AntilazyLoad.class == null) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        // 关闭Activity
                        activityNow.finish();

                        Toast.makeText(activityNow, "支付已取消", Toast.LENGTH_SHORT).show();
                        // the game hears of it as of the back key on the pay page
                        PayBackBean pbb = new PayBackBean();
                        pbb.setStatus(BaseConstantUtil.STATUS_FAIL);
                        pbb.setResultMsg("取消充值");
                        CallBackUtil.defaultService().payCallBack(pbb.objToStr(), SdkActivity.callback);
                    }

                });

                // 初始化webview
                weChatWebView.clearCache(true);

                weChatWebView.loadUrl(weChatUrl, extraHeaders);
                weChatWebView.setWebViewClient(new WebViewClient()
                {
                    {
                        // 防懒加载
                        if (AntilazyLoad.class == null) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        super.onPageFinished(view, url);

                        // Fires for each page that finishes, including redirects inside the
                        // WebView, so the tip is hidden after the first page completes.
                        ProgressUtil.dismissWechatPayTip();
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {

                        if (url.startsWith("weixin://wap/pay?"))
                        {
                            Intent ie = new Intent();
                            ie.setAction(Intent.ACTION_VIEW);
                            ie.setData(Uri.parse(url));

                            try
                            {
                                activityNow.startActivity(ie);
                            } catch (ActivityNotFoundException e)
                            {
                                Toast.makeText(activityNow, "请安装微信后重试！", Toast.LENGTH_SHORT).show();
                            }

                            return true;
                        } else { return super.shouldOverrideUrlLoading(view, url); }
                    }

                });
            }

        });
    }

    /**
     * With isSuccess false the method returns without showing anything. The dialog is built on
     * activityNow, so an earlier doStartWechatPay call is required.
     */
    public void payResultCallBack(boolean isSuccess, final IPritaTixCallback iPritaTixCallback,
                                  final WebView mWebView) {
        final PayBackBean payBackBean = new PayBackBean();
        if (isSuccess) {

            payBackBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
            AlertDialog.Builder builder = new AlertDialog.Builder(activityNow);
            builder.setTitle("支付结果通知");
            builder.setMessage("支付成功");
            builder.setInverseBackgroundForced(true);

            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                {
                    // 防懒加载
                    if (AntilazyLoad.class == null) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    UserBean userBean = new UserBean();

                    userBean.setMessage("支付成功");

                    // LoginObject is exposed to the page's JavaScript under ConstantUtil.JS_OBJECT
                    // before the success page loads, so that page's scripts can reach the user
                    // bean, the callback and the success PayBackBean.
                    mWebView.addJavascriptInterface(new LoginObject(activityNow, mWebView, userBean,
                            iPritaTixCallback, payBackBean), ConstantUtil.JS_OBJECT);

                    mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()
                            + ConstantUtil.PAGE_URL_SUCCESS);
                }
            });
            builder.create().show();
        }
    }
}
