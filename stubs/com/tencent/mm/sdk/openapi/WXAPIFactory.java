/*
 * Stand-in for the WeChat SDK's factory and its app interface. There is no WeChat app here: a
 * request is checked (checkArgs), logged and counts as sent only when the WeChat package is
 * installed (asked of the PackageManager). The app's answer comes as an Intent with the extras
 * "errCode" (int) and "errStr", which handleIntent hands to onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    /**
     * checkSignature is ignored here; the WeChat SDK uses it to decide whether to verify the
     * WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static final class WXApi implements IWXAPI {
        private static final String TAG = "WXApi";
        private static final String WECHAT_PACKAGE = "com.tencent.mm";
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.isEmpty()) {
                Log.e(TAG, "registerApp: empty app id");
                return false;
            }
            this.appId = appId;
            boolean installed = isWXAppInstalled();
            Log.d(TAG, "registerApp: " + appId + ", WeChat installed: " + installed);
            return installed;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs()) {
                Log.e(TAG, "sendReq: checkArgs fail");
                return false;
            }
            boolean installed = isWXAppInstalled();
            Log.d(TAG, "sendReq: " + req.getClass().getSimpleName() + " " + req.transaction + " (app " + appId + "), WeChat installed: " + installed);
            return installed;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Intents sent by the real WeChat app name their extras differently, so only intents with
         * these keys are read.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra("errCode")) {
                Log.w(TAG, "handleIntent: no WeChat response in the intent");
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_OK);
            resp.errStr = intent.getStringExtra("errStr");
            handler.onResp(resp);
            return true;
        }
    }
}
