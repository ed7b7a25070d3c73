/*
 * When the deviceDNA property is ON, starts a background thread that asks the login server whether
 * this game, device IMEI and channel are already known. It records the answer in Main's data as
 * "existing" true or false, then calls Main.go on the current activity if the network is
 * connected.
 */
package com.pritatix.sdk.channel.pritatix.plug;

import cn.shuzilm.core.Main;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.NetUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.Map;

public class DeviceDNA {
    public DeviceDNA() {
        // 防懒加载
        if (AntilazyLoad.class == null) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public static void init() {
        String deviceDNA = PropertiesUtil.getPropertiesValue("deviceDNA");
        // Any value other than exactly "ON", including a missing property, turns the check off.
        if (!"ON".equals(deviceDNA))
            return;

        // The try covers only creating and starting the thread; exceptions thrown inside run are
        // not caught here.
        try {
            // 初始化接口
            new Thread(new Runnable() {
                {
                    // 防懒加载
                    if (AntilazyLoad.class == null) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void run() {
                    String game = PropertiesUtil.getPropertiesValue("game");
                    String device = PhoneUtil.getImei(PritatixActivityUtils.getActivity());
                    String channelNo = PropertiesUtil.getPropertiesValue("channelType");
                    // For game g1, IMEI 123 and channel 7 the body is
                    // game=g1&device=123&channelNo=7, posted with 5000 as the last argument.
                    String query = "game=" + game + "&device=" + device + "&channelNo=" + channelNo;
                    Map result = HttpUtil.httpPostJson(Map.class, SdkConfigUtil.getSdkConfig().getLoginUrl()
                            + ConstantUtil.CHECK_DEVICE_EXIST, query, 5000);
                    // existing is true only when the reply has status "success" and type "1"; a
                    // null reply, any other status or any other type records false.
                    if (result != null) {
                        if ("success".equals(result.get("status"))) {
                            if ("1".equals(result.get("type"))) {
                                Main.setData("existing", "true");
                            } else {
                                Main.setData("existing", "false");
                            }
                        } else {
                            Main.setData("existing", "false");
                        }
                    } else {
                        Main.setData("existing", "false");
                    }
                    // The existing flag has already been set either way; only Main.go depends on
                    // connectivity.
                    if (NetUtil.isConnected(PritatixActivityUtils.getActivity())) {
                        Main.go(PritatixActivityUtils.getActivity(), null, null);
                    }
                }
            }).start();

        } catch (Exception e) {
        }
    }
}
