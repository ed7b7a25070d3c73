/*
 * Exposes login-page actions to script in the WebView. showToast carries out the password login:
 * it encrypts the password and posts to the login URL. On success or a need-activate status it
 * stores the account through DbUtils, reports a LoginBackBean via CallBackUtil, shows the welcome
 * and finishes the activity. The other methods delegate to PritatixSDK or read saved accounts from
 * DbUtils to fill the page.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixService;
import com.pritatix.sdk.channel.pritatix.WelcomeUtil;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.channel.pritatix.util.DbUtils;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.PritatixSDK;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.List;

/**
 * 登陆界面
 */
public class LoginObject extends BaseObject {

	public LoginObject(Activity activity, WebView webView, UserBean userBean,
			IPritaTixCallback callback) {
		super(activity, webView, userBean, callback);
	}

	public LoginObject(Activity activity, WebView webView, UserBean userBean,
			IPritaTixCallback callback, PayBackBean payBackBean) {
		super(activity, webView, userBean, callback, payBackBean);

	}

	/**
	 * 忘记密码
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String forgetPwd() {
		// Unlike register, forgetPwd and modifyPwd leave this activity open.
		PritatixSDK.getInstance().findPwd(callback);
		return "";
	}
	
	/**
	 * 修改密码
	 * 
	 * @return
	 */
	@JavascriptInterface
	public void modifyPwd() {
		PritatixSDK.getInstance().modifyPwd(callback);
	}

	@JavascriptInterface
	public void showToast(String username, String password) {
		// The outer catch only logs, so unexpected failures show nothing to the user; only the
		// encryption, null-response and bad-status cases show a toast.
		String needActivate;
		try {
			needActivate = SdkConfigUtil.getSdkConfig().getNeedActivate();
			userBean.setUsername(username);

			String encryptedPwd;
			try {
				DESPlus des = new DESPlus(ConstantUtil.mobileKey);
				encryptedPwd = des.encrypt(password);
			} catch (Exception e) {
				Toast.makeText(activity, "加密失败", Toast.LENGTH_LONG).show();
				return;
			}
			// The request carries the encrypted password, and the key is built from username,
			// encrypted password and game, joined by '|'.
			userBean.setUserpwd(encryptedPwd);
			userBean.setGame(PritatixService.getGame());
			userBean.setNeedActivate(needActivate);
			userBean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl()
					+ ConstantUtil.PRITATIX_LOGIN);
			userBean.setChannelNo(PropertiesUtil
					.getPropertiesValue("channelType"));
			String tmp = userBean.getUsername() + "|" + userBean.getUserpwd()
					+ "|" + userBean.getGame();
			String key = CookieUtil.encryptMsg(tmp, ConstantUtil.mobileKey);
			userBean.setKey(key);
			HttpReturnBean result = HttpUtil.httpPostLogin(userBean);
			if (result == null) {
				Toast.makeText(activity, "系统繁忙，请稍后再试。", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// The plain password is restored before the DB save, so the stored record keeps what
			// the user typed.
			userBean.setUserpwd(password);

			String reMsg = HttpReturnBean.getReturnMessage(result.getStatus());
			// A need-activate status is accepted as a login, and the callback status is set to
			// match so the caller can tell the two apart.
			if (BaseConstantUtil.HTTP_RESULT_SUC.equals(result.getStatus())
					|| BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(result
							.getStatus())) {
				userBean.setSid(result.getSid());
				userBean.setBind(result.getBind());
				userBean.setCookie(result.getCookie());
				DbUtils.defaultDB().newUserLogin(activity, userBean);

				LoginBackBean loginBackBean = new LoginBackBean();
				loginBackBean.setUserId(result.getSid());
				loginBackBean.setChannelNo(PropertiesUtil
						.getPropertiesValue("channelType"));
				loginBackBean.setGame(PropertiesUtil
						.getPropertiesValue("game"));
				loginBackBean.setUserName(userBean.getUsername());

				if (BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(result
						.getStatus())) {
					loginBackBean
							.setStatus(BaseConstantUtil.STATUS_NEED_ACTIVATE);
				} else {
					loginBackBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
				}

				loginBackBean.setStatusCode(result.getStatus());
				loginBackBean.setBind(result.getBind());
				loginBackBean.setToken(result.getCookie());

				// The callback is sent before the welcome is shown and the activity closes.
				CallBackUtil.defaultService().loginCallBack(
						loginBackBean.objToStr(), callback);
				WelcomeUtil.showWelcome(userBean.getUsername());
				activity.finish();
			} else {
				// On failure the activity stays open so the user can retry.
				Toast.makeText(activity, reMsg, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			BaseUtil.logErrorMsg("pritatix", "异常", e);
		}
	}

	/**
	 * 注册
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String register() {
		PritatixSDK.getInstance().register(callback);
		activity.finish();
		return "";
	}

	@JavascriptInterface
	public String getPwdByUsername(String username) {
		return DbUtils.defaultDB().getPwdByUsername(
				PritatixActivityUtils.getActivity(), username);
	}

	@JavascriptInterface
	public String getSavedAccount() {
		// Builds one list-item fragment per saved username; an empty list returns "".
		List<UserBean> users = DbUtils.defaultDB().getSavedAccount(
				PritatixActivityUtils.getActivity());
		String acc = "";
		for (UserBean user : users) {
			acc += "<li class='account_list'>" + user.getUsername() + "</li>";
		}
		return acc;
	}

	@Override
	@JavascriptInterface
	public String getUsername() {
		return super.getUsername();
	}

}
