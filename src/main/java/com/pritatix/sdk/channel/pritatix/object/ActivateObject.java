/*
 * Lets the activation page submit an activation code for the current user. A fresh request bean is
 * built from the shared user's name and sid plus the game and channel values, then posted to the
 * kernel activation endpoint. On a success status the activity is finished, the shared user bean
 * takes the server cookie and the login callback fires, turning activation into a completed login.
 * The server message, or a network-error text when there is no response, goes back to JavaScript
 * for display.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixService;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

public class ActivateObject extends BaseObject {

	public ActivateObject(Activity activity, WebView view, UserBean userBean,
			IPritaTixCallback callback) {
		super(activity, view, userBean, callback);
	}
	/**
	 * 激活验证
	 */
	@JavascriptInterface
	public String activateCode(String code){
		// The cookie is derived from the current sid with the mobile key, the same way the
		// account-center page builds it.
		String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(),
				ConstantUtil.mobileKey);
		// A separate bean carries the request, so the key, url and channel fields are never
		// written onto the shared userBean.
		UserBean u = new UserBean();
		u.setCookie(cookie);
		// The activation code travels in the key field of the request.
		u.setKey(code);
		u.setUsername(userBean.getUsername());
		u.setSid(userBean.getSid());
		u.setGame(PritatixService.getGame());
		u.setUrl(SdkConfigUtil.getSdkConfig().getKernelUrl() + ConstantUtil.PRITATIX_ACTIVATE_GAME);

		u.setChannelNo(PropertiesUtil.getPropertiesValue("channelType"));
		HttpReturnBean r = HttpUtil.httpPostByJsonBack(u);
		if (r == null) {
			return "网络异常，请稍后再试。";
		} else {
			Log.d(ConstantUtil.TAG, "is Activate"+r.getStatus());
			// Only an exact match with HTTP_RESULT_SUC counts as activated; any other status
			// returns the message and leaves the page open.
			if (BaseConstantUtil.HTTP_RESULT_SUC.equals(r.getStatus())) {
				// finish only schedules the close, so the callback and bean updates below still
				// run.
				activity.finish();

				LoginBackBean b = new LoginBackBean();
				b.setUserId(userBean.getSid());
				b.setUserName(userBean.getUsername());
				b.setStatus(BaseConstantUtil.STATUS_SUCCESS);
				b.setBind(userBean.getBind());
				// The token handed to the game is the cookie returned by the activation response.
				b.setToken(r.getCookie());
				b.setGame(PropertiesUtil.getPropertiesValue("game"));
				b.setChannelNo(PropertiesUtil.getPropertiesValue("channelType"));
				// Updating the shared bean lets other bridge methods reading it see the new status
				// and cookie.
				userBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
				userBean.setCookie(r.getCookie());
				callback.loginCallBack(b.objToStr());
				Log.d("zy",r.getStatus()+"||"+userBean.getUsername()+"||"+userBean.getSid()+"||"+userBean.getBind()+"||"+r.getMessage());
			}
			// The message is returned on success as well, and may be null if the response carries
			// none.
			return r.getMessage();
		}
	}
}
