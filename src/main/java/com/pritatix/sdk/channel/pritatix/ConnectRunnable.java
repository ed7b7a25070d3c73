package com.pritatix.sdk.channel.pritatix;

import android.os.Looper;
import android.os.Message;

import com.pritatix.sdk.channel.pritatix.util.DbUtils;
import com.pritatix.sdk.channel.pritatix.util.LTHttpUtil;

/**
 * Runs off the main thread. The user counts as signed in via local data, the name check or
 * registration, and activity.handler gets what 1 on success, else 0.
 */
class ConnectRunnable implements Runnable {

	final SdkActivity activity;
	ConnectRunnable(SdkActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// before the checks: the name check shows a Toast on this thread when the server is unreachable
		Looper.prepare();
		// 本地已登录、用户名校验通过或注册成功都视为成功
		boolean result = false;
		// 校验是否为正确的本地数据
		if (DbUtils.defaultDB().isUserLogin(activity.me, activity.userBean)) {
			result = true;
		} else {
			// Only a non-null reply passes. Null falls through to registration.
			if (null != LTHttpUtil.verifyPritatixUserName(activity.userBean)) {
				result = true;
				DbUtils.defaultDB().newUserLogin(activity.me, activity.userBean);
			} else {
				// a failed registration keeps the bean: the fail page shows its message on it
				if (null != LTHttpUtil.registerPritatix(activity.me, activity.userBean)) {
					// 注册成功更新本地数据
					DbUtils.defaultDB().newUserLogin(activity.me, activity.userBean);
					result = true;
				}
			}
		}

		Message msg = activity.handler.obtainMessage();
		if (result) {
			msg.what = 1;
		} else {
			msg.what = 0;
		}
		// The bean is sent in both cases.
		msg.obj = activity.userBean;
		activity.handler.sendMessage(msg);
	}

}
