/*
 * Receives the message that PritatixService's switch-account runnable posts and, for what 1, opens
 * the login home page with the service's stored callback; other values do nothing.
 */
package com.pritatix.sdk.channel.pritatix;

import android.os.Handler;
import android.os.Message;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.channel.pritatix.action.LoginAction;

class SwitchAccountHandler extends Handler {
    {
        if (AntilazyLoad.class == null) System.out.println(AntilazyLoad.class);
    }

    final PritatixService service;

    SwitchAccountHandler(PritatixService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            // Uses the service's current callback, the one of this switch account call.
            new LoginAction(this.service.ltcallback).showHomePage();
        }
    }
}
