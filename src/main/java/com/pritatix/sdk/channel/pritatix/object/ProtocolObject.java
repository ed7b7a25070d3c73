/*
 * Adds no JavaScript methods or state of its own; it only forwards the activity, WebView, user
 * bean and callback to BaseObject.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.app.Activity;
import android.webkit.WebView;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;

public class ProtocolObject extends BaseObject {

	public ProtocolObject(Activity activity, WebView view, UserBean userBean,
			IPritaTixCallback callback) {
		super(activity, view, userBean, callback);
	}

}
