package com.pritatix.sdk.util;

import android.os.Handler;

import com.pridadex.component.sdkconfig.CommonSdkConfigUtil;
import com.pritatix.sdk.bean.SdkConfig;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;

/**
 * Downloads the game's SdkConfig (its encrypted fields decrypted) and keeps it. The handler gets
 * 1 when it is kept, 2 when the package's settings name no game or config URL, and 0 (retry) when
 * the download fails.
 */
public class SdkConfigUtil {
    private static SdkConfig sdkConfig;

    /**
     * Null until a download has succeeded.
     */
    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public static void configSdk(final Handler handler) {
        // The download is network I/O, so it runs on its own thread; results reach the caller only
        // through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_CONFIG_URL);
                String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
                if (StringUtil.isEmpty(url) || StringUtil.isEmpty(game)) {
                    handler.sendEmptyMessage(2);
                    return;
                }
                try {
                    // For example, game g1 and channel type 7 give
                    // <sdkConfigUrl>?game=g1&channelNo=7. An unset channel type is sent as the
                    // text null.
                    sdkConfig = CommonSdkConfigUtil.getConfig(url + "?game=" + game + "&channelNo="
                            + PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "SDK配置: " + sdkConfig);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "SDK配置下载失败", e);
                    // Sends 0 after three seconds; the handler decides whether to call configSdk
                    // again.
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            }
        }).start();
    }
}
