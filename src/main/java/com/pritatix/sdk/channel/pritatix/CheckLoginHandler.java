package com.pritatix.sdk.channel.pritatix;

import android.os.Handler;
import android.os.Message;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.channel.pritatix.action.LoginAction;
import com.pritatix.sdk.channel.pritatix.util.LTHttpUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;

/**
 * Receives the codes sent by checkLoginRunnable: 2 shows progress, 3 hides it, 1 means logged in,
 * and any other value (0) falls back to the home page.
 */
class CheckLoginHandler extends Handler {
    {
        if (AntilazyLoad.class == null) System.out.println(AntilazyLoad.class);
    }

    final PritatixService service;

    CheckLoginHandler(PritatixService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            // Built from service.userBean, which the login thread filled before sending code 1.
            LoginBackBean loginBackBean = new LoginBackBean();
            loginBackBean.setStatus(this.service.userBean.getStatus());
            loginBackBean.setUserId(this.service.userBean.getSid());
            loginBackBean.setToken(this.service.userBean.getCookie());
            loginBackBean.setUserName(this.service.userBean.getUsername());
            loginBackBean.setStatusCode(BaseConstantUtil.STATUS_SUCCESS);
            loginBackBean.setBind(this.service.userBean.getBind());
            loginBackBean.setMemo("已登录");
            // Channel and game come from properties again, not from the statics in PritatixService.
            loginBackBean.setChannelNo(PropertiesUtil.getPropertiesValue("channelType"));
            loginBackBean.setGame(PropertiesUtil.getPropertiesValue("game"));
            String fastRegisterUsername = LTHttpUtil.getFastRegisterUsername();
            // A null fast-register name, or one that differs from this user, counts as a normal
            // login: an optional leak warning, then the welcome, then the callback.
            if (fastRegisterUsername == null || !fastRegisterUsername.equals(this.service.userBean.getUsername())) {
                // The leak reminder is shown only when a warning end date is present.
                if (this.service.userBean.getWarnEndDate() != null) {
                    WelcomeUtil.passwordLeakReminder(this.service.userBean.getUsername(), this.service.userBean.getWarnEndDate());
                }
                WelcomeUtil.showWelcome(this.service.userBean.getUsername());
                CallBackUtil.defaultService().loginCallBack(loginBackBean.objToStr(), this.service.ltcallback);
                return;
            }
            // The user who just fast-registered goes here instead; the login result string and
            // callback are handed over, and this method does not call loginCallBack itself.
            WelcomeUtil.remindFastRegister(this.service.userBean.getUsername(), loginBackBean.objToStr(), this.service.ltcallback, false);
        } else if (msg.what == 2) {
            // Uses service.activity from initSDK, not PritatixActivityUtils.getActivity().
            ProgressUtil.show(this.service.activity, null, "登录中，请稍后", null);
        } else if (msg.what == 3) {
            ProgressUtil.dismiss();
        } else {
            // Code 0 lands here, including a failed check or a message from the server.
            new LoginAction(this.service.ltcallback).showHomePage();
        }
    }
}
