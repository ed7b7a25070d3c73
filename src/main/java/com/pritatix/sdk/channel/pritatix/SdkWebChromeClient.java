/*
 * Copies each JavaScript console message from the SDK WebView into the SDK debug log, then leaves
 * the default console handling in place.
 */
package com.pritatix.sdk.channel.pritatix;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.util.BaseUtil;

class SdkWebChromeClient extends WebChromeClient {
	
	final SdkActivity activity;
	SdkWebChromeClient(SdkActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "mWebView WebChromeClient" + consoleMessage.message());
		return super.onConsoleMessage(consoleMessage);
	}

}
