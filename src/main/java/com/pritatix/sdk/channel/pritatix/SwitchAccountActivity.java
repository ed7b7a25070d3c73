/*
 * Shows the SDK login page in a full-screen WebView and links it to the game through a LoginObject
 * that the page's JavaScript can call. onCreate reads the request type, parameters and callback id
 * from the launching intent and resolves the callback from that id. It then forces the configured
 * orientation and loads the page, with a progress dialog showing until the page finishes. Pressing
 * back reports a successful quit through the callback before default handling runs. A receiver for
 * system-dialog closing broadcasts is registered on each resume and unregistered on each pause.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.bean.PayBean;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.object.LoginObject;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.CallBackMapUtil;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

public class SwitchAccountActivity extends Activity {
	final SwitchAccountActivity me = this;
	WebView mWebView = null;
	ProgressDialog dialog = null;
	String msg = "";
	UserBean userBean = new UserBean();
	PayBean pBean = new PayBean();
	String commondType = "";
	String jsonParams = "";
	// callBack
	static IPritaTixCallback callback = null;
	int width = 0;
	int height = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);  
		BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "onConfigurationChanged");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//land
			BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "当前屏幕为横屏");
		}else{
			//port  
			BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "当前屏幕为竖屏");
		}  
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Dismissed in onPageFinished, so it covers the screen until the login page has loaded.
		dialog = ProgressDialog.show(this, null, PropertiesUtil.getPropertiesValue(PropertiesUtil.LOADING));
		mWebView = new WebView(this);

		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);    
		width = dm.widthPixels;    
		height = dm.heightPixels;  
		// Only the value "0" selects landscape; any other value, including a missing one, gives
		// portrait.
		String screenOrientation = PropertiesUtil.getPropertiesValue("screenOrientation");
		if("0".equals(screenOrientation)){
			// 强制为横屏(横屏)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			// 强制为竖屏(竖屏)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);   
		}

		// The launching intent is expected to carry the type, params and callback_id extras.
		Bundle extras = getIntent().getExtras();	
		 
		commondType = extras.getString(ConstantUtil.TYPE);
		jsonParams = extras.getString(ConstantUtil.PARAMS);
		long callBackId = extras.getLong("callback_id");
		callback = CallBackMapUtil.getCallBack(callBackId);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "mWebView WebChromeClient"+ consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}	
		});

        setContentView(mWebView);
        mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_LOGIN);
        // The page reaches LoginObject under the name in ConstantUtil.JS_OBJECT; the object shares
        // this activity's userBean and the callback resolved above.
        mWebView.addJavascriptInterface(new LoginObject(me, mWebView, userBean, callback),ConstantUtil.JS_OBJECT);
        
        // Marks this activity as the current SDK activity, so code that reads it back through
        // PritatixActivityUtils sees this screen.
        PritatixActivityUtils.setSdkActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On back, the quit callback tells the game with a success status that the SDK page was
		// left, and then the key goes to default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){

			LoginBackBean backBean = new LoginBackBean();
			backBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
			backBean.setMemo("退出SDK页面");
			CallBackUtil.defaultService().quitCallBack(backBean.objToStr(), callback);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so each registration replaces the reference and unregister only touches the latest
	 * receiver.
	 */
	private static HomeWatcherReceiver mHomeKeyReceiver = null;
    private static void registerHomeKeyReceiver(Context context) {
    	Log.d(ConstantUtil.TAG, "registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the system dismisses its dialogs, for
        // example on a home key press.
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }
    /**
     * 反注册按键监听
     * @param context
     */
    private static void unregisterHomeKeyReceiver(Context context) {
    	Log.d(ConstantUtil.TAG, "unregisterHomeKeyReceiver");
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }
	@Override
	protected void onPause() {
		// Paired with onResume, so the receiver is registered only while this activity is in the
		// foreground.
		unregisterHomeKeyReceiver(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		registerHomeKeyReceiver(this);
		super.onResume();
	}

}
