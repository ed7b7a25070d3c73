/*
 * Turns the message sent by ConnectRunnable into a page in the activity's WebView: what 1 opens
 * the pay page and any other value opens the fail page. Each branch adds a new JavaScript bridge
 * under the same ConstantUtil.JS_OBJECT name before loading, so the page finds the object that
 * matches it.
 */
package com.pritatix.sdk.channel.pritatix;

import android.os.Handler;
import android.os.Message;

import com.pritatix.sdk.R;
import com.pritatix.sdk.channel.pritatix.object.LoginObject;
import com.pritatix.sdk.channel.pritatix.object.PayObject;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

class LoginResultHandler extends Handler {

	final SdkActivity activity;
	LoginResultHandler(SdkActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			// 进入支付页面
			activity.pBean.setSid(activity.userBean.getSid());
			activity.me.setTheme(R.style.CenterTheme);
			activity.mWebView.addJavascriptInterface(new PayObject(activity.me, activity.mWebView, activity.userBean, activity.pBean, SdkActivity.callback),
					ConstantUtil.JS_OBJECT);
			activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_PAY);
		} else {
			// 校验失败，未登录
			activity.userBean.setMessage(PropertiesUtil.getPropertiesValue(PropertiesUtil.SYSTEM_ERROR));
			activity.mWebView.addJavascriptInterface(new LoginObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
					ConstantUtil.JS_OBJECT);
			activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_FAIL);
		}

	}

}
