/*
 * Stand-in for the Weibo SDK's factory and its share interface. There is no Weibo app here: a
 * request is checked (checkArgs), logged and counts as sent only when the Weibo package is
 * installed (asked of the PackageManager). The app's answer comes as an Intent with the extras
 * "errCode" (int) and "errStr", which handleWeiboResponse hands to onResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPI(context, appKey);
    }

    private static final class WeiboShareAPI implements IWeiboShareAPI {
        private static final String TAG = "WeiboShareAPI";
        private static final String WEIBO_PACKAGE = "com.sina.weibo";
        private final Context context;
        private final String appKey;

        WeiboShareAPI(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            if (appKey == null || appKey.isEmpty()) {
                Log.e(TAG, "registerApp: empty app key");
                return false;
            }
            boolean installed = isWeiboAppInstalled();
            Log.d(TAG, "registerApp: " + appKey + ", Weibo installed: " + installed);
            return installed;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Nothing is launched in this stub: the result only says whether the Weibo package is
         * installed, whereas the SDK opens the Weibo app's share screen with the request.
         */
        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            if (activity == null || request == null || !request.checkArgs()) {
                Log.e(TAG, "sendRequest: checkArgs fail");
                return false;
            }
            boolean installed = isWeiboAppInstalled();
            Log.d(TAG, "sendRequest: " + request.transaction + ", text " + (request.multiMessage.textObject != null)
                    + ", image " + (request.multiMessage.imageObject != null) + ", link " + (request.multiMessage.mediaObject != null)
                    + ", Weibo installed: " + installed);
            return installed;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra("errCode")) {
                Log.w(TAG, "handleWeiboResponse: no Weibo response in the intent");
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra("errCode", 0);
            response.errMsg = intent.getStringExtra("errStr");
            handler.onResponse(response);
            return true;
        }
    }
}
