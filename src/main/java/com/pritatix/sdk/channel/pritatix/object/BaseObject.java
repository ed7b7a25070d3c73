/*
 * Base JavaScript bridge for the SDK's WebView pages: it holds the hosting activity, the user bean
 * and the SDK callback. Pages call it to read user fields and to close, go back, reload or start
 * other SDK flows. The WebView and reload URL are static, so every instance shares the most
 * recently set view. Most getters return a default ("" or "0" for phone bind) when a field is
 * null. cancel reports a cancelled payment or a quit depending on the intent's type extra and sets
 * an activity result, while close only sends the stored pay result, if any.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.PritatixSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView页面JS接口的基础类
 */
public class BaseObject {

	/**
	 * Static, so each constructor that takes a view replaces it for every instance; goBack and
	 * reload act on whichever view was set last.
	 */
	public static WebView view = null;

	public Activity activity;

	/**
	 * SDK用户实体
	 */
	public UserBean userBean;

	/**
	 * 回调实体
	 */
	public IPritaTixCallback callback;

	/**
	 * Static and only read by reload, which loads whatever value it holds at that moment.
	 */
	public static String reloadUrl;

	/**
	 * Only set by the five-argument constructor; close sends it as the pay callback and skips the
	 * callback when it is null.
	 */
	private PayBackBean backBean = null;

	/**
	 * This constructor leaves callback null, so callback-based methods pass null on to
	 * CallBackUtil or the SDK.
	 */
	public BaseObject(Activity activity, WebView view, UserBean userBean) {
		this.activity = activity;
		BaseObject.view = view;
		if (userBean == null) {
			this.userBean = new UserBean();
		} else {
			this.userBean = userBean;
		}
	}

	/**
	 * userBean and callback stay null, and the static view is left as it was.
	 */
	public BaseObject(Activity activity) {
		this.activity = activity;
	}

	public BaseObject(Activity activity, WebView view) {
		this.activity = activity;
		BaseObject.view = view;
	}

	public BaseObject(Activity activity, WebView v, UserBean u,
			IPritaTixCallback cb) {
		this.activity = activity;
		BaseObject.view = v;
		this.callback = cb;
		if (u == null) {
			this.userBean = new UserBean();
		} else {
			this.userBean = u;
		}
	}

	public BaseObject(Activity a, WebView v, UserBean u, IPritaTixCallback cb,
			PayBackBean b) {
		this.activity = a;
		BaseObject.view = v;
		this.callback = cb;
		this.backBean = b;
		if (u == null) {
			this.userBean = new UserBean();
		} else {
			this.userBean = u;
		}
	}
	
	@JavascriptInterface
	public String getCodeCookie(String sdkCode){
		// Encrypts the given code, not the sid, with the same mobile key used for session cookies.
		return CookieUtil.encryptMobileCodeCookie(sdkCode, 
				ConstantUtil.mobileKey);
	}
	
	/**
	 * 提示信息
	 */
	@JavascriptInterface
	public void showMsg(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 取消并关闭页面
	 */
	@JavascriptInterface
	public void cancel() {
		// The launching intent must carry extras; its type extra decides between the pay and quit
		// branches.
		String type = activity.getIntent().getExtras().getString(ConstantUtil.TYPE);
		// Calling equals on the constant means a missing type falls through to the quit branch.
		if (ConstantUtil.PAY.equals(type)) {
			PayBackBean b = new PayBackBean();
			b.setStatus(BaseConstantUtil.STATUS_FAIL);
			b.setResultMsg("取消充值");
			CallBackUtil.defaultService().payCallBack(b.objToStr(), callback);
		} else {
			LoginBackBean b = new LoginBackBean();
			b.setStatus(BaseConstantUtil.STATUS_SUCCESS);
			b.setMemo("退出SDK页面");
			CallBackUtil.defaultService().quitCallBack(b.objToStr(), callback);
		}
		
		// The JSON result goes into the launching intent, and that same intent is passed to
		// setResult, so the caller receives {"message":"cancel"} under RESULT with result code
		// REQUEST_CODE_NO_BACK.
		Intent intent = activity.getIntent();
		Bundle bundle = new Bundle();
		JSONObject j = new JSONObject();
		try {
			j.put("message", "cancel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bundle.putString(BaseConstantUtil.RESULT, j.toString());
		intent.putExtras(bundle);
		activity.setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK, activity.getIntent());
		activity.finish();
	}
	
	/**
	 * 关闭(充值完)
	 */
	@JavascriptInterface
	public void close() {
		// finish only schedules the close, so the pay callback below still runs afterwards.
		activity.finish();
		if (backBean != null) {
			CallBackUtil.defaultService().payCallBack(backBean.objToStr(), callback);
		}
	}
	
	/**
	 * 返回
	 */
	@JavascriptInterface
	public void goBack() {
		// WebView methods must run on the UI thread, while bridge calls arrive on a background
		// thread, so the history check and navigation are posted.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (view.canGoBack()) {
					view.goBack();
				}
			}
		});
	}

	/**
	 * 跳转到GM页面
	 */
	@JavascriptInterface
	public void findGm() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(ConstantUtil.FIND_GM);
		intent.setData(content_url);
		// The base version leaves the current activity open behind the opened link.
		activity.startActivity(intent);
	}

	/**
	 * 获取用户名
	 */
	@JavascriptInterface
	public String getUsername() {
		String username = "";
		if (userBean == null) {
			Log.d(ConstantUtil.TAG, "userBean is null");
		} else {
			if (userBean.getUsername() == null) {
				Log.d(ConstantUtil.TAG, "Username is null");
			}
			// Unlike the other getters, this returns null when the bean holds no username.
			username = userBean.getUsername();
		}
		return username;
	}

	@JavascriptInterface
	public String getUserBind() {
		String bind = "";
		if (userBean != null && userBean.getBind() != null) {
			bind = userBean.getBind();
		}
		return bind;
	}

	@JavascriptInterface
	public String getUserKey() {
		String key = "";
		if (userBean != null && userBean.getKey() != null) {
			key = userBean.getKey();
		}
		return key;
	}

	@JavascriptInterface
	public String getUserpwd() {
		String userpwd = "";
		if (userBean != null && userBean.getUserpwd() != null) {
			userpwd = userBean.getUserpwd();
		}
		return userpwd;
	}

	@JavascriptInterface
	public String getUserSid() {
		String sid = "";
		if (userBean != null && userBean.getSid() != null) {
			sid = userBean.getSid();
		}
		return sid;
	}

	@JavascriptInterface
	public String getUserPhoneBind() {
		// Phone bind defaults to "0" rather than an empty string when unset.
		String phone = "0";
		if (userBean != null && userBean.getPhoneBind() != null) {
			phone = userBean.getPhoneBind();
		}
		return phone;
	}

	@JavascriptInterface
	public String getMessage() {
		String message = "";
		if (userBean != null && userBean.getMessage() != null) {
			message = userBean.getMessage();
		}
		return message;
	}

	/**
	 * 获取用户实体
	 */
	@JavascriptInterface
	public UserBean getUserBean() {
		// Returns the live field, so changes made through it affect the bean other methods read.
		return userBean;
	}

	/**
	 * 返回登录
	 */
	@JavascriptInterface
	public String goHome() {
		// Restarts the login flow with the same callback, then closes this page.
		PritatixSDK.getInstance().login(callback);
		activity.finish();
		return "";
	}



	/**
	 * 隐私协议
	 */
	@JavascriptInterface
	public String goProtocol() {
		// The current page stays open while the protocol flow starts.
		PritatixSDK.getInstance().protocol(callback);
		return "";
	}



	/**
	 * 再次打开
	 */
	@JavascriptInterface
	public void reload() {
		// Posting to the view runs the load and toast on the UI thread.
		view.post(new Runnable() {
			@Override
			public void run() {
				view.loadUrl(reloadUrl);
				Toast.makeText(activity, "再次尝试打开页面", Toast.LENGTH_LONG).show();
			}
		});
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public WebView getView() {
		return view;
	}

	public void setView(WebView v) {
		// Writes the static field, changing the view for every bridge instance.
		view = v;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	/**
	 * 加密密码
	 */
	@JavascriptInterface
	public String getDesPwd(String pwd) {
		String resultStr = "";
		try {
			// Encrypts with the shared mobile key; on any exception a toast is shown and "" is
			// returned.
			DESPlus des = new DESPlus(ConstantUtil.mobileKey);
			resultStr = des.encrypt(pwd);
		} catch (Exception e1) {
			Toast.makeText(activity, "加密失败", Toast.LENGTH_LONG).show();
		}
		return resultStr;
	}
	


	public IPritaTixCallback getCallback() {
		return callback;
	}

	public void setCallback(IPritaTixCallback callback) {
		this.callback = callback;
	}

}
