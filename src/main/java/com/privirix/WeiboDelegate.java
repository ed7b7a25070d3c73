/*
 * Wraps the Weibo share SDK for text, image and link posts. The activity, the API handle and the
 * last share type are kept in static fields, and WBShareActivity reads them back. init is an
 * instance method, yet it fills these statics, so it must run before any share call or
 * getShareAPI, which otherwise see a null API. Each share method records its type on the caller's
 * thread, then builds and sends the message on a new thread.
 */
package com.privirix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.sdk.Toolkit.RUtil;
import com.privirix.sdk.Toolkit.ToolUtil;
import com.privirix.sdk.weibo.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.InputStream;
import java.net.URL;

public class WeiboDelegate {
	private final static String TAG = "WeiboDelegate"; 
	/**
	 * Resolved once when the class loads; shareImage resolves local image names against this path.
	 */
	private static final String WRITABLE_PATH = ToolUtil.getWritablePath();
	private static Activity sActivity; 
	private static IWeiboShareAPI sApi = null;
	private static int sShareType;
	
	public void init(Activity activity, Boolean debug) {
		sActivity = activity;
		
		String appKey = ToolUtil.FindManifestData("WeiboAppKey");
		sApi = WeiboShareSDK.createWeiboAPI(sActivity, appKey);
		// The registration result is only logged, and init continues either way.
		boolean registerApp = sApi.registerApp();
		Log.d(TAG, "Register weibo app result:" + registerApp);
	}
	
	public static boolean isWeiboAppInstalled(){
		// This throws NullPointerException if init has not yet set sApi.
		return sApi.isWeiboAppInstalled();
	}
		
	public static IWeiboShareAPI getShareAPI() {
		return sApi;
	}
	
	
	public static int getShareType() {
		return sShareType;
	}
	
	/**
	 * 分享微博文本
	 * @param text
	 * @param shareType
	 */
	public static void shareText(final String text, final int shareType) {
		// Stored before the thread starts so that WBShareActivity can pass it to Lua when a
		// success response comes back.
		sShareType = shareType;
		Runnable runable = new Runnable() {
			@Override
			public void run() {
	            // 1. // 初始化微博的分享消息
	    		TextObject textObject = new TextObject();
	    		textObject.text = text;
	    		
	            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	            weiboMessage.textObject = textObject;

	            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	            // The current time in milliseconds serves as the request's transaction id.
	            request.transaction = String.valueOf(System.currentTimeMillis());
	            request.multiMessage = weiboMessage;
	            
	            boolean sendResult = sApi.sendRequest(sActivity, request);
	            Log.d(TAG, "shareText to weibo result: " + sendResult);
			}
		};
		
		new Thread(runable).start();
	}
	
	/**
	 * 分享微博图片
	 * @param text
	 * @param image
	 * @param imageUrl
	 * @param shareType
	 */
	public static void shareImage(final String text, final String image, final String imageUrl, final int shareType) {
		sShareType = shareType;
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				// 1. // 初始化微博的分享消息
	    		TextObject textObject = new TextObject();
	    		textObject.text = text;
	    		
	    		Bitmap bitmap = null;
	    		// A local file name takes precedence over the URL: an image of "share.png" is read
	    		// from WRITABLE_PATH + "/share.png", and imageUrl is ignored.
	    		if (!TextUtils.isEmpty(image)) {
	    			String path = WRITABLE_PATH + "/" + image;
	    			Log.d(TAG, "image path is " + path);
	    			bitmap = BitmapFactory.decodeFile(path);
	    		} else if(!TextUtils.isEmpty(imageUrl)) {
	    			Log.d(TAG, "image url is " + imageUrl);
	    		 	try {
	    			 URL url = new URL(imageUrl);
	    			 
	    			 // The image is downloaded on this background thread.
	    			 InputStream ins = url.openStream();
	    			 if (null != ins) {
	    			 	// decodeStream returns null for data that is not an image, which leads to
	    			 	// the load-failure branch below.
	    			 	bitmap = BitmapFactory.decodeStream(ins);
	    			 	ins.close();
	    			 	}
	    		 	} catch (Exception e) {
	    		 		// Network and URL errors are logged here and leave bitmap null.
	    		 		ToolUtil.postErrorLog(TAG, "shareImage Exception:" + e.getMessage() + ", imageUrl: " + imageUrl);
	    		 		e.printStackTrace();
	    		 	}
	    		}
	    		
	    		// Lua is told that the download step has ended before the failure check, whether
	    		// or not a bitmap was obtained.
	    		ToolUtil.sCallLuaInterface.callLuaGlobalFunctionWithString("onShareImageDownloaded", "");
	    		
	    		if (bitmap == null) {
	    			Log.w(TAG, "load image failed");
	    			// When neither source yields a bitmap, including when both are empty, the user
	    			// sees a message and nothing is sent.
	    			String msg = ToolUtil.currentActivity.getString(R.string.load_image_failed);
	    			ToolUtil.ShowMessage(msg);
	    			
	    			ToolUtil.postErrorLog(TAG, "shareImage: load image failed. imageUrl = " + imageUrl);
	    			return;
	    		}
	    		
	    		ImageObject imageObject = new ImageObject();
	    		imageObject.setImageObject(bitmap);

	            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	            weiboMessage.textObject = textObject;
	            weiboMessage.imageObject = imageObject;

	            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	            request.transaction = String.valueOf(System.currentTimeMillis());
	            request.multiMessage = weiboMessage;
	            
	            boolean sendResult = sApi.sendRequest(sActivity, request);
	            Log.d(TAG, "shareImage to weibo result: " + sendResult);
			}
		};
		
		new Thread(runable).start();
	}
	
	/**
	 * 分享微博链接
	 * @param title
	 * @param desc
	 * @param url
	 * @param shareType
	 */
	public static void shareLinkURL(final String title, final String desc, final String url, final int shareType) {
		sShareType = shareType;
		Runnable runable = new Runnable() {
			@Override
			public void run() {
	            // 1. // 初始化微博的分享消息
	    		WebpageObject mediaObject = new WebpageObject();
	            // A fresh GUID identifies each webpage object.
	            mediaObject.identify = Utility.generateGUID();
	            mediaObject.title = title;
	            mediaObject.description = desc;
	            
	            mediaObject.actionUrl = url;
	            mediaObject.defaultText = "";
	            
	            Context context = sActivity.getApplicationContext();
	            Resources res = context.getResources();
	    		// The thumbnail is the app's drawable named "icon", whose id RUtil looks up by
	    		// name.
	    		Bitmap bitmap = BitmapFactory.decodeResource(res, RUtil.getDrawable(context, "icon"));
	    		mediaObject.setThumbImage(bitmap);

	            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	            // A link share sends only the media object, with no text object.
	            weiboMessage.mediaObject = mediaObject;
	            

	            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	            request.transaction = String.valueOf(System.currentTimeMillis());
	            request.multiMessage = weiboMessage;
	            
	            boolean sendResult = sApi.sendRequest(sActivity, request);
	            Log.d(TAG, "shareLinkURL to weibo result: " + sendResult);
			}
		};
		
		new Thread(runable).start();
	}

	public void onStart() {
	}
	
	public void onStop() {
	}
	
	public void onResume() {
	}
	
	public void onPause() {
	}

	public void onDestroy() {
	}
}
