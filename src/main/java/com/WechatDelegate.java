/*
 * Connects the game to the WeChat open SDK for payment and for sharing text, images and links.
 * init must run first: it creates the shared IWXAPI, registers the app ID read from the manifest
 * key WechateAppID and keeps the activity used for UI-thread work. A purchase runs buyPurchase,
 * then a server pre-purchase through PurchaseUtil, then charge, which turns the returned prepay
 * fields into a PayReq. Each failure found before that request is sent calls the Lua function
 * onRechargeFail with the SKU. Each share method records its shareType in a static field, builds a
 * WXMediaMessage and a SendMessageToWX.Req tagged by buildTransaction, and sends it, logging the
 * boolean sendReq result.
 */
package com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.privirix.sdk.AdditionManager;
import com.privirix.sdk.QCErrorCode;
import com.privirix.sdk.QCLogger;
import com.privirix.sdk.Toolkit.FileUtil;
import com.privirix.sdk.Toolkit.RUtil;
import com.privirix.sdk.Toolkit.ToolUtil;
import com.privirix.sdk.addition.purchase.PrePurchaseHandler;
import com.privirix.sdk.addition.purchase.PurchaseTransaction;
import com.privirix.sdk.addition.purchase.PurchaseUtil;
import com.privirix.sdk.wechat.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

public class WechatDelegate {
    private static final String TAG = "WechatDelegate";
    /**
     * Edge length in pixels of the square thumbnail made by sendImageURL; a 1200x800 download
     * becomes 150x150, so the aspect ratio is not kept.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Resolved once when the class loads; sendImage copies images under this external storage root
     * before sharing them by path.
     */
    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Base directory under which sendImage looks up the relative image name it is given.
     */
    private static final String WRITABLE_PATH = ToolUtil.getWritablePath();
    /**
     * checkMediaMessageArgs returns this very string object on success, and sendLinkURL compares
     * with != by identity, which matches only because the same reference comes back.
     */
    private static String ERRCODE_OK = "ok";
    // IWXAPI 是第三方app和微信通信的openapi接口
    private static IWXAPI sApi;
    /**
     * Holds the shareType of the most recent share call; each send method overwrites it before
     * sending, so getShareType reports only the latest request.
     */
    private static int sShareType;
    /**
     * Set by init; charge uses it for runOnUiThread and sendLinkURL for its application context,
     * so both need init to have run.
     */
    private static Activity sActivity;

    public void init(Activity activity, Boolean isDebug) {
        sActivity = activity;
        // The API is created without an app ID, which registerApp supplies next; its boolean
        // result is only logged, so a failed registration does not stop later calls.
        sApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), null);
        String appID = ToolUtil.FindManifestData("WechateAppID");
        boolean ret = sApi.registerApp(appID);
        Log.d(TAG, "Wechat sdk init result : " + ret);
    }

    public static void buyPurchase(String sku, String account, String server, String platform) {
        // A random UUID with its four hyphens removed, giving a 32-character hex order number.
        String order = UUID.randomUUID().toString().replace("-", "");
        PurchaseTransaction trans = new PurchaseTransaction(account, account, server, order, null);
        // The SKU travels in the transaction so every later failure path can read it back with
        // GetData("sku") for onRechargeFail.
        trans.AddData("sku", sku);
        String url = ToolUtil.FindManifestData("WechatPurchasePreURL");
        // Without a configured pre-purchase URL, no server call is made: the purchase event gets
        // the SYSTEM_ERROR ordinal and Lua is told the recharge failed.
        if (url == null) {
            QCLogger.d("Not found WechatPurchasePreURL Define");
            AdditionManager.handleEvent("purchase", QCErrorCode.SYSTEM_ERROR.ordinal());
            ToolUtil.sCallLuaInterface.callLuaGlobalFunctionWithString("onRechargeFail", sku);
            return;
        }

        PurchaseUtil.PrePurchase(platform, "wechat", trans, new PrePurchaseHandler() {
            public void handle(int errorCode, PurchaseTransaction trans) {
                // Error codes are compared as QCErrorCode ordinals; any value other than SUCCESS's
                // ordinal ends the purchase with a message and onRechargeFail, otherwise charge
                // sends the payment request.
                if (errorCode != QCErrorCode.SUCCESS.ordinal()) {
                    AdditionManager.handleEvent("purchase", errorCode);
                    ToolUtil.ShowMessage("Failed to recharge, please retry again.");
                    ToolUtil.sCallLuaInterface.callLuaGlobalFunctionWithString("onRechargeFail", trans.GetData("sku"));
                    return;
                }
                charge(trans);
            }
        }, url);
    }

    public static void charge(final PurchaseTransaction trans) {
        // The parsing and the PayReq both run on sActivity's UI thread, so charge returns before
        // the request is sent.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The transaction's "extra" value must be the JSON reply holding the prepay
                // fields; if it does not parse, the catch below reports the failure.
                String extra = trans.GetData("extra");
                Log.d(TAG, "Wechat charge:" + extra);

                try {
                    JSONObject json = new JSONObject(extra);
                    // A "retcode" key marks an error reply and its "retmsg" is logged; if "retmsg"
                    // is missing, getString throws and the catch below reports the failure
                    // instead.
                    if (null == json || json.has("retcode")) {
                        Log.e(TAG, "Wechat get error precharge result : " + json.getString("retmsg"));
                        ToolUtil.ShowMessage("Failed to recharge, please retry again.");
                        ToolUtil.sCallLuaInterface.callLuaGlobalFunctionWithString("onRechargeFail", trans.GetData("sku"));
                        return;
                    }

                    // 调起微信支付
                    PayReq req = new PayReq();
                    // All seven keys are required; a missing one throws JSONException, so no
                    // PayReq is sent and the catch reports onRechargeFail.
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.packageValue = json.getString("package");
                    req.sign = json.getString("sign");
                    // The boolean only says whether the request was handed to WeChat; it is
                    // logged, and a false result does not notify Lua.
                    boolean ret = sApi.sendReq(req);
                    Log.d(TAG, "Wechat sendReq ret :" + ret);
                } catch (Exception e) {
                    QCLogger.i(e);
                    Log.e(TAG, "Wechat get error precharge result.");
                    ToolUtil.ShowMessage("Failed to recharge, please retry again.");
                    ToolUtil.sCallLuaInterface.callLuaGlobalFunctionWithString("onRechargeFail", trans.GetData("sku"));
                }
            }
        });
    }

    public static int getShareType() {
        return sShareType;
    }

    public static void sendText(String text, int scene, int shareType) {
        Log.d(TAG, "sendText(): text =" + text + ", scene = " + scene + ", shareType = " + shareType);
        // Recorded before sending, so getShareType already reflects this call even if sendReq
        // returns false.
        sShareType = shareType;
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text also serves as the message description.
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = scene;

        // 调用api接口发送数据到微信
        boolean ret = sApi.sendReq(req);
        Log.d(TAG, "Send text to wechat result: " + ret);
    }

    public static void sendImage(String image, int scaleWidth, int scaleHeight, int scene, int shareType) {
        Log.d(TAG, "sendImage(): image = " + image + "\n scaleWidth = " + scaleWidth +
                "\n scaleHeight = " + scaleHeight + "\n shareType = " + shareType +
                "\n scene = " + scene);

        sShareType = shareType;

        // 初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj;
        try {
            // The image name is relative: "shot.png" is read from WRITABLE_PATH/shot.png and
            // copied to SDCARD_ROOT/shot.png.
            String oldPath = WRITABLE_PATH + '/' + image;
            Log.d(TAG, "imagePath = " + oldPath);

            File file = new File(oldPath);
            // A missing source file shows the send_img_file_not_exist message and returns without
            // sending; no Lua callback is made.
            if (!file.exists()) {
                Log.w(TAG, "Image file don't exist.");
                String msg = ToolUtil.currentActivity.getString(R.string.send_img_file_not_exist);
                ToolUtil.ShowMessage(msg);
                return;
            }

            // 讲图片先复制到 sdcard，再通过路径发送
            String path = SDCARD_ROOT + '/' + image;
            // If the copy fails, the method returns after a warning log, with no message shown and
            // nothing sent.
            if (!FileUtil.copyFile(oldPath, path)) {
                Log.w(TAG, "Copy file to sdcard fail.");
                return;
            }

            imgObj = new WXImageObject();
            imgObj.setImagePath(path);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // 设置缩略图
            Bitmap bmp = BitmapFactory.decodeFile(path);
            // The thumbnail is scaled to exactly scaleWidth by scaleHeight, ignoring aspect ratio;
            // if decodeFile returned null, this call throws and the catch below only prints the
            // stack trace.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, scaleWidth, scaleHeight, true);
            // The full-size bitmap is released once the thumbnail exists; the shared image itself
            // goes by path, not as these pixels.
            bmp.recycle();
            msg.thumbData = WechatUtil.bmpToByteArray(thumbBmp, true);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = scene;

            // 调用api接口发送数据到微信
            boolean ret = sApi.sendReq(req);
            Log.d(TAG, "Send image to wechat result :" + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendImageURL(final String imageURL, final int scene, final int shareType) {
        Log.d(TAG, "sendImage(): imageURL = " + imageURL + ", scene = " + scene +
                ", shareType = " + shareType);

        sShareType = shareType;

        // 初始化WXImageObject和WXMediaMessage对象
        new Thread() {
            // The download and send run on a new background thread, so this method returns at once
            // and the network read stays off the caller's thread.
            @Override
            public void run() {
                WXImageObject imgObj = new WXImageObject();
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                try { // 设置缩略图
                    InputStream in = new URL(imageURL).openStream();
                    Bitmap bmp = BitmapFactory.decodeStream(in);
                    in.close();
                    // A response that does not decode to a bitmap becomes an IOException, so it
                    // ends in the same load_image_failed message as a network error.
                    if (bmp == null) {
                        throw new IOException("Not an image: " + imageURL);
                    }
                    // The image goes as data: imagePath is for a local file only.
                    imgObj.imageData = WechatUtil.bmpToByteArray(bmp, false);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    bmp.recycle();
                    msg.thumbData = WechatUtil.bmpToByteArray(thumbBmp, true);
                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = scene;

                    // 调用api接口发送数据到微信
                    boolean ret = sApi.sendReq(req);
                    Log.d(TAG, "Send image url to wechat result :" + ret);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    String failMsg = ToolUtil.currentActivity.getString(R.string.load_image_failed);
                    ToolUtil.ShowMessage(failMsg);
                } catch (IOException e) {
                    e.printStackTrace();
                    String failMsg = ToolUtil.currentActivity.getString(R.string.load_image_failed);
                    ToolUtil.ShowMessage(failMsg);
                }
            }
        }.start();
    }

    private static String checkMediaMessageArgs(WXMediaMessage msg) {
        String s;
        // Checks run in order and the first failure wins: a 40000-byte thumbData returns the
        // thumbData message even if the title is also too long.
        if (msg.thumbData != null && msg.thumbData.length > 32768) {
            // thumbData 的长度上限为 32768
            s = "thumbData is invalid, max length:32768, current length:" + msg.thumbData.length;
            Log.w(TAG, s);
        } else if (msg.title != null && msg.title.length() > 512) {
            s = "title is invalid";
            Log.w(TAG, s);
        } else if (msg.description != null && msg.description.length() > 1024) {
            s = "description is invalid";
            Log.w(TAG, s);
        } else if (msg.mediaObject == null) {
            s = "mediaObject is null";
            Log.w(TAG, s);
        } else if (msg.mediaTagName != null && msg.mediaTagName.length() > 64) {
            s = "mediaTagName is too long";
            Log.w(TAG, s);
        } else if (msg.messageAction != null && msg.messageAction.length() > 2048) {
            s = "messageAction is too long";
            Log.w(TAG, s);
        } else if (msg.messageExt != null && msg.messageExt.length() > 2048) {
            s = "messageExt is too long";
            Log.w(TAG, s);
        } else if (!msg.mediaObject.checkArgs()) {
            s = "mediaObject.checkArgs(): return false";
            Log.w(TAG, s);
        } else {
            s = ERRCODE_OK;
        }
        return s;
    }

    public static void sendLinkURL(String url, String title, String desc, int scene, int shareType) {
        Log.d(TAG, "sendLinkURL(): url = " + url + "\n title = " + title + "\n desc = " + desc + "\n scene =  " + scene + "\n shareType = " + shareType);
        sShareType = shareType;
        // 获取一个要分享的url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        // The constructor sets the webpage object as the message's mediaObject.
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        // The thumbnail comes from a drawable named game_share_icon, looked up by name at run
        // time.
        int gameIconRes = RUtil.getDrawable(sActivity.getApplicationContext(), "game_share_icon");
        msg.thumbData = WechatUtil.bmpToByteArray(WechatUtil.decodeResource(ToolUtil.currentActivity.getResources(), gameIconRes), true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;

        String errcode = checkMediaMessageArgs(msg);
        // A failed check is only posted to the error log; the request is still sent below.
        if (ERRCODE_OK != errcode) {
            ToolUtil.postErrorLog(TAG, "Check args fail: " + errcode);
        }

        // 调用api接口发送数据到微信
        boolean ret = sApi.sendReq(req);
        Log.d(TAG, "Send link url to wechat result: " + ret);
    }

    public static boolean isWXAppInstalled() {
        // Needs init to have created sApi first.
        return sApi.isWXAppInstalled();
    }

    private static String buildTransaction(final String type) {
        // With type "img" and a clock reading of 1234 ms the tag is "img1234", and a null type
        // gives just the milliseconds; two calls in the same millisecond get the same tag.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void onResume() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }
}
