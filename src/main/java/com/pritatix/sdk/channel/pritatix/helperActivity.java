/*
 * Shows the game's customer-help page in a WebView after confirming the player's login on a worker
 * thread. onCreate inflates the help layout, finds its views by name, reads role details from the
 * intent unless unLoginInterface is set, and starts checkLoginRunnable. That runnable calls
 * LTHttpUtil.checkLogin, copies the result into userBean and loads one of two help URLs on the UI
 * thread. If the check fails, it either starts the SDK login and closes, or shows a toast.
 */
package com.pritatix.sdk.channel.pritatix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.LTHttpUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.PritatixSDK;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.net.URLEncoder;

public class helperActivity extends Activity {
	final helperActivity me = this;
	WebView mWebView = null;
	// callBack
	static IPritaTixCallback callback = null;
	UserBean userBean = new UserBean();
	private String username;
	private String sid;
	private String game;
	private String gameName;
	private String roleName;
	private String gameZone;
	private String roleLevel;
	private boolean unLoginInterface = false;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The resources and package name come from the host activity held by
		// PritatixActivityUtils, and the layout and view ids are found by name.
		Resources resources =PritatixActivityUtils.getActivity().getResources();
		int id = resources.getIdentifier("helper", "layout", PritatixActivityUtils.getActivity().getPackageName());
		setContentView(id);
		unLoginInterface  = this.getIntent().getBooleanExtra("unLoginInterface", false);
		int goBackResId = resources.getIdentifier("goback","id", PritatixActivityUtils.getActivity().getPackageName());
		int webviewResid = resources.getIdentifier("webview","id", PritatixActivityUtils.getActivity().getPackageName());
		
		ImageView goba = (ImageView) findViewById(goBackResId);
		mWebView = (WebView) findViewById(webviewResid);
		// In the logged-in mode, roleName and gameZone must be present because URLEncoder.encode
		// rejects null; roleLevel is passed on without encoding.
		if(!unLoginInterface){
			Bundle extras = getIntent().getExtras();
			roleName = extras.getString("roleName");
			roleName = URLEncoder.encode(roleName);
			gameZone = extras.getString("gameZone");
			gameZone = URLEncoder.encode(gameZone);
			roleLevel = extras.getString("roleLevel");
		}
		
		game = PropertiesUtil.getPropertiesValue("game");
		gameName = PropertiesUtil.getPropertiesValue("gameName");
		gameName = URLEncoder.encode(gameName);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The login check runs on its own thread, so onCreate returns without waiting for it.
		new Thread(checkLoginRunnable).start();
		goba.setOnClickListener(new HelperBackListener(helperActivity.this));
	}

	Runnable checkLoginRunnable = new Runnable() {
		public void run() {
			// Gives this worker thread a Looper so the login call below can run here; the Toast
			// goes to the UI thread, so this thread needs no loop and ends.
			Looper.prepare();
			UserBean bean = LTHttpUtil.checkLogin(me, userBean);
			// Only the fields set below come from the returned bean; game, url and needActivate
			// come from the SDK configuration.
			if (bean != null) {
				userBean.setGame(PritatixService.getGame());
				userBean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl()
						+ ConstantUtil.PRITATIX_CHECKLOGIN);
				userBean.setNeedActivate(SdkConfigUtil.getSdkConfig()
						.getNeedActivate());
				userBean.setCookie(bean.getCookie());
				userBean.setUsername(bean.getUsername());
				userBean.setIsFast(bean.getIsFast());
				userBean.setStatus(bean.getStatus());
				userBean.setMessage(bean.getMessage());
				userBean.setSid(bean.getSid());	
				// Kept in fields because the URL is built later, inside the UI-thread runnable.
				username = userBean.getUsername();
				sid = userBean.getSid();
				me.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The not-logged-in page gets username, game, gameName and sid; the other
						// page also gets roleName, roleLevel and gameZone from onCreate.
						if(unLoginInterface){
							mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getHelpUrl()+ "/sdk/game_problem_unlogin.do?username="
									+ username + "&game=" + game + "&gameName="
									+ gameName+"&sid="+sid);
						}else{
							mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getHelpUrl()+ "/sdk/game_problem.do?username="
									+ username + "&game=" + game + "&gameName="
									+ gameName+"&sid="+sid+"&roleName="+roleName+"&roleLevel="+roleLevel+"&gameZone="+gameZone);
						}
						mWebView.setWebChromeClient(new WebChromeClient());
					}
				});
			} else {
				// Without a login, the not-logged-in mode starts the SDK login with the callback
				// PritatixActivityUtils holds and closes this screen; the other mode stays open
				// and only shows a toast.
				if(unLoginInterface){
					PritatixSDK.getInstance().login(PritatixActivityUtils.getCallback());
					me.finish();
				}else{
					me.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(me, "进入客服专区失败T_T", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}
	};
}
