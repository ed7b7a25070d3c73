/*
 * Forwards SDK events to TalkingDataAppCpa: init with the configured app key and channel id, then
 * register, login and pay with the account id. Every method first requires
 * GlobalParams.getTalkingData to be exactly "ON", skips the call when there is no network
 * connection, and catches exceptions, logging only a debug message, so tracking failures do not
 * reach the caller. init takes the Activity directly; the other methods look it up through
 * PritatixActivityUtils.
 */
package com.pritatix.sdk.channel.pritatix.plug;

import android.app.Activity;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.GlobalParams;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.NetUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.tendcloud.appcpa.TalkingDataAppCpa;

public class TalkingData {
    public TalkingData() {
        // 防懒加载
        if (AntilazyLoad.class == null) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public static void init(Activity activity) {
        String talkingData = GlobalParams.getTalkingData();
        if (!"ON".equals(talkingData))
            return;

        try {
            // Key and channel id are read inside the try, so a failure while fetching the config
            // is logged rather than thrown.
            String talkingDataAppKey = SdkConfigUtil.getSdkConfig().getTalkingDataAppKey();
            String talkingDataChannelId = SdkConfigUtil.getSdkConfig().getTalkingDataChannelId();
            // 初始化接口
            if (NetUtil.isConnected(activity)) {
                TalkingDataAppCpa.init(activity, talkingDataAppKey, talkingDataChannelId);
            }
        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "talkingData init 报错");
        }
    }

    public static void register(String accountId) {
        String talkingData = GlobalParams.getTalkingData();
        if (!"ON".equals(talkingData))
            return;

        try {
            if (NetUtil.isConnected(PritatixActivityUtils.getActivity())) {
                TalkingDataAppCpa.onRegister(accountId);
            }
        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "talkingData register 报错");
        }
    }

    public static void login(String accountId) {
        String talkingData = GlobalParams.getTalkingData();
        if (!"ON".equals(talkingData))
            return;

        try {
            if (NetUtil.isConnected(PritatixActivityUtils.getActivity())) {
                TalkingDataAppCpa.onLogin(accountId);
            }
        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "talkingData login 报错");
        }
    }

    public static void pay(String accountId, String orderId, int amount, String payType) {
        String talkingData = GlobalParams.getTalkingData();
        if (!"ON".equals(talkingData))
            return;

        try {

            if (NetUtil.isConnected(PritatixActivityUtils.getActivity())) {
                TalkingDataAppCpa.onPay(accountId, orderId, amount, payType);
            }
        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "talkingData pay 报错");
        }
    }

}
