/*
 * Hosts the SDK's login and payment web pages in one WebView. onCreate reads the command type,
 * JSON params and a callback id from the intent extras. It then starts either a channel login
 * check (checkLoginRunnable, answered by CheckLoginHandler) or, for a stand-alone game in pay
 * mode, fills userBean and pBean from the JSON and starts ConnectRunnable, answered by
 * LoginResultHandler. The worker threads, handlers and web clients share userBean, pBean, dialog
 * and mWebView through package-private fields. Results reach the game through the static callback
 * from the back key and from bank-card results carrying pay_result.
 */
package com.pritatix.sdk.channel.pritatix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.bean.PayBean;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.object.LoginObject;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.LTHttpUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.CallBackMapUtil;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class SdkActivity extends Activity {
	/**
	 * Alias of this activity, read by the runnables and handlers in this package.
	 */
	final SdkActivity me = this; // 当前activty
	WebView mWebView = null; // webview
	/**
	 * Loading spinner shown in onCreate; SdkWebViewClient.onPageFinished dismisses it, and
	 * onDestroy dismisses it if it is still showing.
	 */
	ProgressDialog dialog = null;
	/**
	 * Text of the last pay result; starts empty and is read again by the dialog button, which
	 * compares it with the success text to pick a page.
	 */
	String msg = ""; // 传到游戏的返回数据
	UserBean userBean = new UserBean(); // 传递用户信息
	PayBean pBean = new PayBean(); // 传递支付信息
	/**
	 * Static, so the command type and callback set by the most recent onCreate are what the other
	 * classes here read.
	 */
	public static String commondType = ""; // 操作类型
	public static IPritaTixCallback callback = null;
	/**
	 * A new receiver is made on each onResume and unregistered on onPause.
	 */
	private static HomeWatcherReceiver mHomeKeyReceiver = null;
	/** sdk传递过来的键值对参数 **/
	String jsonParams = "";
	/**
	 * When true, the next onResume shows a wait tip, queries the WeChat pay result once and clears
	 * the flag; onConfigurationChanged uses it to dismiss the WeChat tip.
	 */
	public boolean queryWechatPayResult = false;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 旋转显示
		dialog = ProgressDialog.show(this, null, PropertiesUtil.getPropertiesValue(PropertiesUtil.LOADING));

		// Created before either worker starts, because the result handlers later add bridges to it
		// and load pages into it.
		mWebView = new WebView(this);
		// 屏幕方向
		if ("0".equals(PropertiesUtil.getPropertiesValue("screenOrientation"))) {
			// 横向显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			// 竖向显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		// 从activit获取intent，
		Intent parentIntent = me.getIntent();
		// The launching intent is expected to carry extras holding the type, the JSON params and a
		// callback_id long.
		Bundle bundle = parentIntent.getExtras();

		SdkActivity.commondType = bundle.getString(ConstantUtil.TYPE);
		jsonParams = bundle.getString(ConstantUtil.PARAMS);

		/** 初始化回调 **/
		Long callbackId = bundle.getLong("callback_id");
		// getLong gives 0 when callback_id is absent; the id selects the game's callback kept in
		// CallBackMapUtil.
		callback = CallBackMapUtil.getCallBack(callbackId);

		// 判断当前是否独代渠道
		boolean isStandlone = ("stand-alone".equals(PritatixService.getGame()) && ConstantUtil.PAY
				.equals(SdkActivity.commondType));

		// 如果是非独代渠道
		if (!isStandlone) {
			// 进行登录检测
			new Thread(checkLoginRunnable).start();
		} else {
			// Stand-alone pay path: the game supplies its own user id, which becomes the username
			// that ConnectRunnable checks locally, verifies or registers. Missing keys come back
			// from optString as empty strings.
			try {
				// json串解析
				JSONObject json = new JSONObject(jsonParams);
				String sid = json.optString("userId");
				String money = json.optString("money");
				String game = PritatixService.getGame();
				String gameName = PritatixService.getGameName();
				String gameArea = json.optString("zoneId");
				String notifyUri = json.optString("notifyUri");
				String gameOrderNo = json.optString("orderId");
				String extInfo = json.optString("extInfo");

				// 设置userBean
				userBean.setUsername(sid);

				pBean.setMoney(money);
				pBean.setGame(game);
				pBean.setGameName(gameName);
				pBean.setGameArea(gameArea);
				pBean.setNotifyUri(notifyUri);
				pBean.setGameOrderNo(gameOrderNo);
				pBean.setExtInfo(extInfo);

				// Started only after both beans are filled, since the worker reads userBean and
				// LoginResultHandler copies its sid into pBean.
				new Thread(connectRunnable).start();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		WebSettings webSettings = mWebView.getSettings();
		// JavaScript must be on for the pages to reach the bridge objects added under
		// ConstantUtil.JS_OBJECT.
		webSettings.setJavaScriptEnabled(true);// 设置使支持javascript脚本
		webSettings.setBuiltInZoomControls(false);

		webSettings.setSupportZoom(false);
		webSettings.setDisplayZoomControls(false);

		mWebView.setWebViewClient(new SdkWebViewClient(this));// WebViewClient
																// 帮助WebView去处理一些页面控制和请求通知
																// 设置监听器
		mWebView.setWebChromeClient(new SdkWebChromeClient(this));// 辅助WebView处理Javascript的对话框、网站图标、网站标题等

		setFinishOnTouchOutside(false);
		setContentView(mWebView);
		// Registers this as the current activity; loadData's Toast gets its context back through
		// PritatixActivityUtils.getActivity.
		PritatixActivityUtils.setSdkActivity(this);

	}

	/** 用户已是雷霆用户登录 注册 */
	Runnable connectRunnable = new ConnectRunnable(this);

	/**
	 * Built during field setup on the main thread, so the messages ConnectRunnable sends are
	 * handled on the UI thread, where the WebView may be touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new LoginResultHandler(this);

	/** 渠道登录检测 */
	Runnable checkLoginRunnable = new Runnable() {

		@Override
		public void run() {
			// 新建消息
			Message msg = checkLoginhandler.obtainMessage();

			// 调用校验函数
			boolean checkResult = false;
			// The channel login check runs on this worker thread; a null answer leaves checkResult
			// false and sends what 0 with a null obj.
			UserBean checkLoginUserBean = LTHttpUtil.checkLogin(me, userBean);
			if (null != checkLoginUserBean) {
				// Game, check URL and activation flag come from local config; cookie, username,
				// fast flag, status and message are copied from the server's answer.
				userBean.setGame(PritatixService.getGame());
				userBean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + ConstantUtil.PRITATIX_CHECKLOGIN);
				userBean.setNeedActivate(SdkConfigUtil.getSdkConfig().getNeedActivate());

				userBean.setCookie(checkLoginUserBean.getCookie());
				userBean.setUsername(checkLoginUserBean.getUsername());
				userBean.setIsFast(checkLoginUserBean.getIsFast());
				userBean.setStatus(checkLoginUserBean.getStatus());
				userBean.setMessage(checkLoginUserBean.getMessage());

				// Success needs a non-null answer whose message is null or empty; an answer with
				// any message text is still sent as what 0, with the bean as obj.
				if (checkLoginUserBean.getMessage() == null || "".equals(checkLoginUserBean.getMessage())) {
					checkResult = true;
				}
			}
			Looper.prepare();

			if (checkResult) {
				msg.what = 1;
				msg.obj = checkLoginUserBean;
			} else {
				msg.what = 0;
				msg.obj = checkLoginUserBean;
			}
			// Delivered to CheckLoginHandler, which was also created on the main thread.
			checkLoginhandler.sendMessage(msg);

		}
	};

	@SuppressLint("HandlerLeak")
	Handler checkLoginhandler = new CheckLoginHandler(this);

	@SuppressLint({ "DefaultLocale", "HandlerLeak" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only results whose extras hold pay_result are handled; requestCode and resultCode are
		// not examined.
		if (data != null) {

			String pay_result = data.getExtras().getString("pay_result");
			if (pay_result != null) {
				// 备注 参数一定要定成final, Anonymous的类中调用成员变量规则
				final PayBackBean pbb = new PayBackBean();
				pbb.setChannelType(PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
				// 返回金额格式化
				DecimalFormat decimalFormat = new DecimalFormat("######0.00");
				if (pBean.getMoney() != null && !"".equals(pBean.getMoney())) {
					pbb.setMoney(decimalFormat.format(Double.parseDouble(pBean.getMoney())));
				} else {
					pbb.setMoney("");
				}

				// Matches ignore case; only success also records the pay channel and order numbers
				// from pBean. Any other value leaves msg at its previous text and pbb without a
				// status.
				if (pay_result.equalsIgnoreCase("success")) {
					msg = "支付成功！";
					// 雷霆定义状态：STATUS_SUCCESS是充值成功，STATUS_FAIL是失败
					pbb.setStatus(BaseConstantUtil.STATUS_SUCCESS);
					pbb.setPayChannel(pBean.getPayway());
					pbb.setResultCode(pay_result);
					pbb.setResultMsg(msg);
					pbb.setPritatixNo(pBean.getLeitingno());
					pbb.setPayNo(pBean.getPayno());
					BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "银联支付成功！");
				} else if (pay_result.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
					pbb.setStatus(BaseConstantUtil.STATUS_FAIL);
					pbb.setResultCode(pay_result);
					pbb.setResultMsg(msg);
				} else if (pay_result.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
					pbb.setStatus(BaseConstantUtil.STATUS_FAIL);
					pbb.setResultCode(pay_result);
					pbb.setResultMsg(msg);
				}
				// The result is only shown here; the dialog's button is what moves the WebView to
				// the success or fail page.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// A new UserBean carrying just the message text hides the activity's
						// userBean here; LoginObject also receives pbb.
						UserBean userBean = new UserBean();
						userBean.setMessage(msg);
						mWebView.addJavascriptInterface(
								new LoginObject(me, mWebView, userBean, callback, pbb), ConstantUtil.JS_OBJECT);
						// The page is chosen by the exact msg text, so only the success string
						// leads to the success page.
						if ("支付成功！".equals(msg)) {
							mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()
									+ ConstantUtil.PAGE_URL_SUCCESS);
						} else {
							mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_FAIL);
						}
					}
				});
				builder.create().show();
			}
		}
	}

	// 监控返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The game is told before the key is passed on: in pay mode it gets a failed pay result
		// noting the cancel, otherwise a successful quit callback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ConstantUtil.PAY.equals(commondType)) {
				PayBackBean pbb = new PayBackBean();
				pbb.setStatus(BaseConstantUtil.STATUS_FAIL);
				pbb.setResultMsg("取消充值");
				CallBackUtil.defaultService().payCallBack(pbb.objToStr(), callback);
			} else {
				LoginBackBean lbb = new LoginBackBean();
				lbb.setStatus(BaseConstantUtil.STATUS_SUCCESS);
				lbb.setMemo("退出SDK页面");
				CallBackUtil.defaultService().quitCallBack(lbb.objToStr(), callback);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "onConfigurationChanged");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "当前屏幕为横屏");
		} else {
			BaseUtil.logDebugMsg(ConstantUtil.PRITATIX_TAG, "当前屏幕为竖屏");
		}
		
		//屏幕方向改变的时候，dismiss等待webview
		if(queryWechatPayResult) {
			ProgressUtil.dismissWechatPayTip();	
		}
	}

	@Override
	public void onDestroy() {
		// 界面销毁时，销毁dialog
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// 关闭支付提示
		ProgressUtil.dismissPayTip();
		// 销毁webview
		if (mWebView != null) {
			mWebView.destroy();
		}

		super.onDestroy();
	}

	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when the Home or
	 * recent-apps key closes system dialogs.
	 */
	private static void registerHomeKeyReceiver(Context context) {
		Log.d(ConstantUtil.TAG, "registerHomeKeyReceiver");
		mHomeKeyReceiver = new HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}

	private static void unregisterHomeKeyReceiver(Context context) {
		Log.d(ConstantUtil.TAG, "unregisterHomeKeyReceiver");
		if (null != mHomeKeyReceiver) {
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}

	@Override
	protected void onPause() {
		// Unregistered on every pause to pair with the registration in onResume.
		unregisterHomeKeyReceiver(this);

		super.onPause();
	}

	@Override
	protected void onResume() {
		if(queryWechatPayResult) {
			ProgressUtil.showPayTip(SdkActivity.this, "支付结果查询中，请稍后...");
			LTHttpUtil.queryWechatPayResult(SdkActivity.this, pBean.getLeitingno(), callback, mWebView);
			// Cleared right after the query starts, so a later resume does not query again.
			queryWechatPayResult = false;
		}
		
		registerHomeKeyReceiver(this);
		super.onResume();
	}

	/**
	 * Reads the SDK's saved file from external storage into one string with line breaks dropped,
	 * e.g. lines "a" and "b" give "ab". Returns null when the file is missing, empty or cannot be
	 * opened (showing a Toast in that last case). Other IO errors reach the caller after the
	 * reader is closed.
	 */
	public String loadData() throws FileNotFoundException, IOException {
		StringBuilder sb = new StringBuilder();

		BufferedReader in = null;
		try {
			// 获取sd卡路径
			File sdDir = Environment.getExternalStorageDirectory();
			String path = sdDir.getPath();
			File file = new File(path, "/" + ConstantUtil.PRITATIX_FILE_PATH);

			if (!file.exists()) {
				// The folder is created when absent even on this read path.
				file.mkdirs();
			}

			File saveFile = new File(path, "/" + ConstantUtil.PRITATIX_FILE_PATH + "/" + ConstantUtil.PRITATIX_FILE_NAME);

			if (!saveFile.exists()) {
				return null;
			}

			// 存在才读取
			FileInputStream inputStream = new FileInputStream(saveFile);
			in = new BufferedReader(new InputStreamReader(inputStream));
			String strline = new String();
			while ((strline = in.readLine()) != null) {
				sb.append(strline);
			}
			if ("".equals(sb.toString())) {
				return null;
			}
		} catch (FileNotFoundException e) {
			Toast.makeText(PritatixActivityUtils.getActivity(), "SDK loadData发生异常！加载本次用户数据失败", Toast.LENGTH_SHORT).show();
			return null;
		} finally {
			if (in != null) {
				// Runs on every exit path, including the early null returns, once the reader
				// exists.
				in.close();
			}
		}

		return sb.toString();

	}
}
