/*
 * Drives page loading for the SDK WebView: it dismisses the loading dialog when a page finishes,
 * swaps a failed page for a bundled error page, and stops loads that hit SSL errors.
 */
package com.pritatix.sdk.channel.pritatix;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pritatix.sdk.channel.pritatix.object.BaseObject;

class SdkWebViewClient extends WebViewClient {
	
	final SdkActivity activity;
	SdkWebViewClient(SdkActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		// 页面加载完成关闭dialog
		activity.dialog.dismiss();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The failing URL is stored statically on BaseObject before the bundled error page
		// replaces it.
		BaseObject.reloadUrl = failingUrl;
		view.loadUrl("file:///android_asset/html/error.html");
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// cancel stops the load instead of proceeding past the certificate error; the user only
		// sees a Toast.
		handler.cancel();
		Toast.makeText(activity, "解析网页出现异常，可能出现不适配问题", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every link is loaded in this same WebView rather than being handed to another app.
		view.loadUrl(url);
		return true;
	}
	

}
