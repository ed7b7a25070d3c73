/*
 * Hides the login tip area of the LoginAction held by the timer task and keeps its layout space;
 * LoginTipTimerTask posts it to the UI thread.
 */
package com.pritatix.sdk.channel.pritatix.action;

import android.view.View;

class LoginTipHideRunnable implements Runnable {

    final LoginTipTimerTask timerTask;

    LoginTipHideRunnable(LoginTipTimerTask loginTipTimerTask) {
        timerTask = loginTipTimerTask;
    }

    @Override
    public void run() {
        timerTask.loginAction.loginTipLayout.setVisibility(View.INVISIBLE);
    }
}
