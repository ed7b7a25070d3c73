/*
 * Does the same fast registration as the CheckLoginHandler variant but reaches the activity
 * through a ConnectRunnable; Looper.loop does not return until this thread's loop is quit.
 */
package com.pritatix.sdk.channel.pritatix;

import android.os.Looper;

import com.pritatix.sdk.channel.pritatix.object.HomeObject;

class HomeRegisterRunnable implements Runnable {


	final ConnectRunnable parent;
	HomeRegisterRunnable(ConnectRunnable parent) {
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
