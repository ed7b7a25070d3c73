/*
 * Bridges a registration web page to native code: the page calls these methods through a WebView
 * to register by username or by phone, ask for SMS codes, and fetch device, game and encrypted
 * values for its own requests. Registration encrypts the password with DES under the mobile key
 * and builds a cookie from username, encrypted password, device ID and game. It posts the user
 * bean as JSON and, on success, stores the user locally, shows a welcome, finishes the activity
 * and reports a login result to the game callback. Each registration replaces the inherited
 * userBean, and getPhoneCode later reuses whichever bean is current.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixService;
import com.pritatix.sdk.channel.pritatix.WelcomeUtil;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.channel.pritatix.util.DbUtils;
import com.pritatix.sdk.channel.pritatix.util.GlobalParams;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.HintUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.Date;

/**
 * 类功能说明  hml js调用类
 */
public class RegisterObject extends BaseObject {
	/**
	 * Username of the last phone registration, saved before the request so the follow-up bind call
	 * uses this registration's name.
	 */
	private String bindUsername = "";
	/**
	 * Plain password of the last phone registration, written into the second local record made
	 * after a successful bind.
	 */
	private String pwd = "";
	/**
	 * Copy of the global bind flag, read once after the phone registration response.
	 */
	private String isbind = "";
	/**
	 * Bind value reported to the game when a pending bind runs; it starts at "2" and becomes "1"
	 * only after a successful bind request.
	 */
	private String bind = "2";
	/**
	 * Time in milliseconds of the last SMS-code request, static and so shared by every instance; 0
	 * means no request has been made yet.
	 */
	private static long LAST_REQUEST_DATE = 0;

	/**
	 * Logs the incoming bean, or "null", at error level under the SDK tag.
	 */
	public RegisterObject(Activity activity, WebView view, UserBean user,  IPritaTixCallback callback) {
		super(activity, view, user,callback);
		this.callback = callback;
		Log.e(ConstantUtil.TAG, "UserBean=" + (user == null ? "null" : user.toString()));
	}

	/**
	 * Registers by username: the page sends the password twice, and nothing is sent unless both
	 * match exactly. The HTTP post runs on the calling thread, and failures reach the user only as
	 * toasts.
	 */
	@JavascriptInterface
	public void showToast(String username, String userpwd, String confirmuserpwd) {
		if (userpwd.equals(confirmuserpwd)) {
			userBean = new UserBean();
			userBean.setUsername(username);
			String key = "";
			try {
				// If encryption fails, a toast is shown and the method returns without any
				// request.
				DESPlus des = new DESPlus(ConstantUtil.mobileKey);
				key = des.encrypt(userpwd);
			} catch (Exception e) {
				Toast.makeText(activity, "加密失败", Toast.LENGTH_LONG).show();
				return;
			}
			userBean.setUserpwd(key);
			userBean.setGame(PritatixService.getGame());
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			// The same device ID goes into the bean and into the cookie plaintext below.
			String imei = tm.getDeviceId();
			userBean.setImei(imei);
			// Cookie plaintext is username|encryptedPassword|deviceId|game, e.g. "tom|X|123|g1",
			// before CookieUtil encrypts it with the same mobile key.
			String decry_cookie_str = userBean.getUsername() + "|" + userBean.getUserpwd() + "|" + userBean.getImei() + "|" + userBean.getGame();
			String cookie = CookieUtil.encryptMsg(decry_cookie_str, ConstantUtil.mobileKey);
			userBean.setKey(cookie);
			userBean.setMedia(GlobalParams.getMedia());
			userBean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + ConstantUtil.PRITATIX_REGISTER);
			// Synchronous post; a null result only produces the busy toast.
			HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);
			if (result == null) {
				Toast.makeText(activity, "系统繁忙，请稍后再试。", Toast.LENGTH_LONG).show();
			} else {
				// The message comes from the status-code table, never from the server text, unlike
				// phoneRegister.
				final String backmsg = HttpReturnBean.getReturnMessage(result.getStatus());
				// Swaps the encrypted password back to the plain one before the bean is stored
				// locally.
				userBean.setUserpwd(userpwd);
				if (BaseConstantUtil.HTTP_RESULT_SUC.equals(result.getStatus())) {
					userBean.setSid(result.getSid());
					userBean.setBind(result.getBind());
					userBean.setCookie(result.getCookie());
					// The account is stored, the toast and welcome are shown and the activity is
					// finished before the callback result is built, so the callback fires after
					// finish.
					DbUtils.defaultDB().newUserLogin(activity, userBean);
					Toast.makeText(activity, backmsg, Toast.LENGTH_LONG).show();
					WelcomeUtil.showWelcome(userBean.getUsername());
					activity.finish();
					LoginBackBean loginBackBean = new LoginBackBean();
					loginBackBean.setUserId(result.getSid());
					loginBackBean.setChannelNo(PropertiesUtil.getPropertiesValue("channelType"));
					loginBackBean.setGame(PropertiesUtil.getPropertiesValue("game"));
					loginBackBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
					loginBackBean.setBind(result.getBind());
					loginBackBean.setUserName(userBean.getUsername());
					loginBackBean.setStatusCode(result.getStatus());
					loginBackBean.setToken(result.getCookie());
					// Sends the serialized result with the game callback; the token is the server
					// cookie and the user ID is the server sid.
					CallBackUtil.defaultService().registerCallBack(loginBackBean.objToStr(), callback);
				} else {
					Toast.makeText(activity, backmsg, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(activity, HintUtil.REGISTER_ERROR_PWD_TOAST_MSG, Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Registers by phone through the v2 endpoint, sending the SMS code, register mode, phone model
	 * and OS "1". When the global bind flag is "true", a success also binds the new username to
	 * the global sid, and the game receives that sid as the user ID.
	 */
	@JavascriptInterface
	public void phoneRegister(String username, String pwd, String code, String registerMode) {
		userBean = new UserBean();
		userBean.setUsername(username);
		userBean.setRegMethod(registerMode);
		userBean.setPhoneActiveKey(code);
		String key;
		try {
			DESPlus des = new DESPlus(ConstantUtil.mobileKey);
			key = des.encrypt(pwd);
		} catch (Exception e) {
			Toast.makeText(activity, "加密失败", Toast.LENGTH_LONG).show();
			return;
		}
		userBean.setUserpwd(key);
		userBean.setGame(PritatixService.getGame());
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		userBean.setPhoneModel(Build.MODEL); //设置手机型号
		userBean.setOs("1"); //设置手机系统
		userBean.setImei(tm.getDeviceId()); //设置手机唯一编号（IMEI）
		userBean.setMedia(GlobalParams.getMedia());
		bindUsername = userBean.getUsername();
		this.pwd = pwd;
		String decryptCookieStr = userBean.getUsername() + "|" + userBean.getUserpwd() + "|" + userBean.getImei() + "|" + userBean.getGame();
		String cookie = CookieUtil.encryptMsg(decryptCookieStr, ConstantUtil.mobileKey);
		userBean.setKey(cookie);
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + ConstantUtil.PRITATIX_REGISTER_V2);
		HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);
		if (result == null) {
			Toast.makeText(activity, "系统繁忙，请稍后再试。", Toast.LENGTH_LONG).show();
		} else {
			String message = "";
			// The server text is used unless it is null, empty or the literal "null"; in those
			// cases the status table supplies the message.
			if (result.getMessage() == null || "".equals(result.getMessage()) || "null".equals(result.getMessage())) {
				message = HttpReturnBean.getReturnMessage(result.getStatus());
			} else {
				message = result.getMessage();
			}
			userBean.setUserpwd(pwd);
			// Read once here, because the global flag is cleared inside the bind step while the
			// user ID choice below still needs the original value.
			isbind = GlobalParams.getIsbind();
			if (BaseConstantUtil.HTTP_RESULT_SUC.equals(result.getStatus())) { //注册成功
				userBean.setSid(result.getSid());
				userBean.setBind(result.getBind());
				userBean.setCookie(result.getCookie());
				DbUtils.defaultDB().newUserLogin(activity, userBean);
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				WelcomeUtil.showWelcome(userBean.getUsername());
				activity.finish();
				if ("true".equals(isbind)) {
					// bound once: a later registration is an account of its own
					GlobalParams.setIsbind("false");
					UserBean userBeans = new UserBean();
					// The bind request's cookie is made from the global sid alone, not the
					// pipe-joined form used for registration.
					decryptCookieStr = GlobalParams.getSid();
					cookie = CookieUtil.encryptMobileCookie(decryptCookieStr, ConstantUtil.mobileKey);
					userBeans.setCookie(cookie);
					userBeans.setUsername(bindUsername);
					userBeans.setSid(GlobalParams.getSid());
					userBeans.setGame(PritatixService.getGame());
					userBeans.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_NEW_ACCOUNT_BIND);
					HttpReturnBean bindResult = HttpUtil.httpPostByJsonBack(userBeans);
					// Only a non-null success response sets bind to "1" and stores a second local
					// record, flagged isFast "2", with the saved plain password; a failed bind
					// shows nothing.
					if (bindResult != null && BaseConstantUtil.HTTP_RESULT_SUC.equals(bindResult.getStatus())) {
						bind = "1";
						Toast.makeText(activity, "绑定成功", Toast.LENGTH_LONG).show();
						userBeans.setUserpwd(this.pwd);
						userBeans.setIsFast("2");
						DbUtils.defaultDB().newUserLogin(activity, userBeans);
					}
				}
				// the game learns of the new account after a bind too
				LoginBackBean loginBackBean = new LoginBackBean();
				loginBackBean.setMemo("注册成功");
				// Example: flag "true" with a successful bind gives the global sid and bind "1";
				// flag "false" gives the server's sid and bind.
				if ("true".equals(isbind)) {
					loginBackBean.setUserId(GlobalParams.getSid());
					loginBackBean.setBind(bind);
				} else {
					loginBackBean.setUserId(result.getSid());
					loginBackBean.setBind(result.getBind());
				}
				loginBackBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
				loginBackBean.setUserName(userBean.getUsername());
				loginBackBean.setStatusCode(result.getStatus());
				loginBackBean.setToken(result.getCookie());
				loginBackBean.setChannelNo(PropertiesUtil.getPropertiesValue("channelType"));
				loginBackBean.setGame(PropertiesUtil.getPropertiesValue("game"));
				CallBackUtil.defaultService().registerCallBack(loginBackBean.objToStr(), callback);
			} else {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		}
	}

	@JavascriptInterface
	public String getSerial() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the same device ID that registration sends.
		return tm.getDeviceId();
	}


	@JavascriptInterface
	public String getPhoneModel() {
		return Build.MODEL;
	}

	@JavascriptInterface
	public String getOs() {
		// OS code "1" matches the value phoneRegister sends.
		return "1";
	}

	@JavascriptInterface
	public String getGame() {
		// Read from SDK properties, not from the service game value that registration uses.
		return PropertiesUtil.getPropertiesValue("game");
	}

	@JavascriptInterface
	public String getChannelNo() {
		return PropertiesUtil.getPropertiesValue("channelType");
	}

	@JavascriptInterface
	public String getMedia() {
		// Media from properties; registration itself sends the GlobalParams media instead.
		return PropertiesUtil.getPropertiesValue("media");
	}

	@Override
	@JavascriptInterface
	public String getDesPwd(String pwd) {
		// Returns "" if encryption fails (after a toast), so the page must treat an empty result
		// as failure.
		String key = "";
		try {
			DESPlus des = new DESPlus(ConstantUtil.mobileKey);
			key = des.encrypt(pwd);
		} catch (Exception e) {
			Toast.makeText(activity, "加密失败", Toast.LENGTH_LONG).show();
		}
		return key;
	}

	@JavascriptInterface
	public String getCookie(String str) {
		String game = PropertiesUtil.getPropertiesValue("game");
		// Plaintext is str|game, e.g. "abc|g1", encrypted with the mobile key.
		String targetStr = str + "|" + game;
		return CookieUtil.encryptMsg(targetStr, ConstantUtil.mobileKey);
	}

	@JavascriptInterface
	public String getRegisterCookie(String phone, String pwd) {
		String gamecode = PropertiesUtil.getPropertiesValue("game");
		// Plaintext is phone|pwd|game; pwd is used exactly as passed, with no DES step here.
		String decrypt_cookie_str = phone + "|" + pwd + "|" + gamecode;
		return CookieUtil.encryptMsg(decrypt_cookie_str, ConstantUtil.mobileKey);
	}

	@JavascriptInterface
	public String getPhoneCode(String phone) {
		// 两次请求间隔过短时不再发送
		if (LAST_REQUEST_DATE == 0) {
			LAST_REQUEST_DATE = new Date().getTime();
		} else {
			long interval = new Date().getTime() - LAST_REQUEST_DATE;
			LAST_REQUEST_DATE = new Date().getTime();
			if (interval < ConstantUtil.CLICK_SPACE) {
				return "请求已发送，请不要重复点击";
			}
		}
		// Writes phone, cookie and URL onto the shared bean, and they stay set on it after this
		// call.
		userBean.setPhone(phone);
		String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey);
		userBean.setCookie(cookie);
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_ACCOUNT_REGISTER_PHONE_CODE);
		HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);
		if (result == null) {
			return "系统繁忙，请稍后再试。";
		} else {
			// Error and unknown statuses both return the server message as is; only "success"
			// returns the fixed text.
			if ("error".equals(result.getStatus())) {
				return result.getMessage();
			} else if ("success".equals(result.getStatus())) {
				return "发送成功，请及时填写！";
			} else {
				return result.getMessage();
			}
		}
	}
}
