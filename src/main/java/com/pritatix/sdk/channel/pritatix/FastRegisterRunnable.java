/*
 * Runs a fast registration on its own thread, building a HomeObject from the parent handler's
 * activity state and static callback, then keeps this thread's Looper running after fastRegister
 * returns.
 */
package com.pritatix.sdk.channel.pritatix;

import android.os.Looper;

import com.pritatix.sdk.channel.pritatix.object.HomeObject;

class FastRegisterRunnable implements Runnable {


	final CheckLoginHandler parent;
	FastRegisterRunnable(CheckLoginHandler parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
	    Looper.prepare();

	    HomeObject homeobj = new HomeObject(parent.activity.me, parent.activity.mWebView,parent.activity. userBean, SdkActivity.callback);
	    homeobj.fastRegister();
        Looper.loop();
	}

}
