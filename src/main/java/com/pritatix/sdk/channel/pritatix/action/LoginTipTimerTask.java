/*
 * Runs on the Timer's thread once showLoginTip's delay ends, and hands the hiding to the UI thread
 * through LoginTipHideRunnable, because the view must be changed there.
 */
package com.pritatix.sdk.channel.pritatix.action;

import com.pritatix.sdk.util.PritatixActivityUtils;

import java.util.TimerTask;

/**
 * 定时隐藏登录提示
 */
class LoginTipTimerTask extends TimerTask {

    final LoginAction loginAction;

    LoginTipTimerTask(LoginAction action) {
        this.loginAction = action;
    }


    @Override
    public void run() {
        PritatixActivityUtils.getActivity().runOnUiThread(new LoginTipHideRunnable(this));
    }


}
