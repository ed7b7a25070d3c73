/*
 * Serves the account-security web pages: the page calls these methods to check an account's
 * bindings, move between pages, request SMS codes and bind or unbind a phone. Requests post the
 * inherited userBean as JSON to the account server, usually with a cookie made by encrypting the
 * bean's sid under the mobile key. Page changes run on the UI thread, loading a new URL and
 * registering a new bridge object under the same JavaScript name with the same userBean, so state
 * set here carries to the next page. Methods that switch pages return "", so the script gets no
 * message.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

/**
 * 类功能说明 账号安全js调用方法
 * 
 */
@SuppressLint("JavascriptInterface")
public class SecurityObject extends BaseObject {

	public SecurityObject(Activity activity, WebView view, UserBean user, IPritaTixCallback callback) {
		super(activity, view, user, callback);
	}

	/**
	 * 
	 * @Title: chooseWay 查看绑定方式
	 * @return String
	 */
	@JavascriptInterface
	public String chooseWay() {
		// Status "1" means bound; each binding kind is flagged "1" when its word appears anywhere
		// in the server message, e.g. "phone,email" sets phone and email and leaves question at
		// "0".
		String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey);
		userBean.setCookie(cookie);
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_ACCOUNT_CHECKBINDINFO);
		HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);
		if (result == null) {
			return "网络异常，请稍后再试。";
		} else {
			if (result != null && "1".equals(result.getStatus())) {
				userBean.setBind("1");
				userBean.setPhoneBind("0");
				userBean.setEmailBind("0");
				userBean.setQuestionBind("0");
				if (result.getMessage().indexOf("phone") > -1) {
					userBean.setPhoneBind("1");
				}
				if (result.getMessage().indexOf("email") > -1) {
					userBean.setEmailBind("1");
				}
				if (result.getMessage().indexOf("question") > -1) {
					userBean.setQuestionBind("1");
				}
			} else {
				// Any other status sets bind to "0" and leaves the per-kind flags unchanged.
				userBean.setBind("0");
			}
			Runnable run = new Runnable() {
				public void run() {
					// Loading and bridge registration run later in one UI-thread task; the
					// returned "" reaches the page first.
					view.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_SECURITY_WAY);
					view.addJavascriptInterface(new SecurityObject(activity, view, userBean, callback),
							ConstantUtil.JS_OBJECT);
				}
			};
			activity.runOnUiThread(run);
			return "";
		}
	}

	/**
	 * 
	 * @Title: bindPhonePage 调到绑定手机号界面
	 * @return String
	 */
	@JavascriptInterface
	public String bindPhonePage() {
		// Only switches page: no request is made and the bean is passed on unchanged.
		Runnable run = new Runnable() {
			public void run() {
				view.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_BINDPHONE);
				view.addJavascriptInterface(new SecurityObject(activity, view, userBean, callback),
						ConstantUtil.JS_OBJECT);
			}
		};
		activity.runOnUiThread(run);
		return "";
	}

	/**
	 * 
	 * @Title: bindEmailPage 绑定邮箱界面，当前直接返回空串
	 * @return String
	 */
	@JavascriptInterface
	public String bindEmailPage() {

		return "";
	}

	/**
	 * 
	 * @Title: bindQuestionPage 绑定问题界面，当前直接返回空串
	 * @return String
	 */
	@JavascriptInterface
	public String bindQuestionPage() {

		return "";
	}

	/**
	 * 
	 * @Title: getBindPhoneCode 发送绑定手机验证码
	 * @return String
	 */
	@JavascriptInterface
	public String getBindPhoneCode(String phone) {
		// Replies: "phoneError" maps to a wrong-phone prompt, other errors return the server
		// message, "success" returns a fixed confirmation, and any other status returns the
		// daily-quota message.
		userBean.setPhone(phone);
		String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey);
		userBean.setCookie(cookie);
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_PHONE_BIND_MESSAGE);
		HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);
		if (result == null) {
			return "系统繁忙，请稍后再试。";
		} else {
			if ("error".equals(result.getStatus())) {
				if ("phoneError".equals(result.getMessage())) {
					return "您输入的绑定手机不正确，请重新输入";
				} else {
					return result.getMessage();
				}

			} else if ("success".equals(result.getStatus())) {
				return "发送成功，请及时填写！";
			} else {
				return "你今天的额度已使用完，请明天再试。";
			}
		}
	}

	/**
	 * 
	 * @Title: bindPhone 绑定手机
	 * @return String
	 */
	@JavascriptInterface
	public String bindPhone(String phone, String phoneActiveKey) {
		// Either way, the bean's message carries the text for the result page: "绑定成功" on the
		// success page, or otherwise the server message on the failure page, both bridged by
		// FindPwdObject.
		userBean.setPhone(phone);
		userBean.setPhoneActiveKey(phoneActiveKey);
		String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey);
		userBean.setCookie(cookie);
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_PHONE_BIND_CHECK);
		HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);
		if (result == null) {
			return "网络异常，请稍后再试。";
		} else {
			if ("success".equals(result.getStatus())) {
				userBean.setMessage("绑定成功");
				Runnable run = new Runnable() {
					public void run() {
						view.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_SUCCESS);
						view.addJavascriptInterface(new FindPwdObject(activity, view, userBean, callback),
								ConstantUtil.JS_OBJECT);
					}
				};
				activity.runOnUiThread(run);
			} else {
				userBean.setMessage(result.getMessage());
				Runnable run = new Runnable() {
					public void run() {
						view.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_FAIL);
						view.addJavascriptInterface(new FindPwdObject(activity, view, userBean, callback),
								ConstantUtil.JS_OBJECT);
					}
				};
				activity.runOnUiThread(run);
			}
		}
		return "";
	}

	/**
	 * 
	 * @Title: unbindPhone 解绑手机
	 * @return String
	 */
	@JavascriptInterface
	public String unbindPhone() {
		// No new cookie is set here, so the bean keeps whatever cookie an earlier call left.
		// Success is status "1", unlike bindPhone's "success".
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_PHONE_BIND_CHECK);
		HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);
		if (result == null) {
			return "系统繁忙请稍后再试";
		} else {
			if ("1".equals(result.getStatus())) {
				userBean.setMessage("解绑成功");
				Runnable run = new Runnable() {
					public void run() {
						view.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_SUCCESS);
						view.addJavascriptInterface(new FindPwdObject(activity, view, userBean, callback),
								ConstantUtil.JS_OBJECT);
					}
				};
				activity.runOnUiThread(run);
			} else {
				userBean.setMessage(result.getMessage());
				Runnable run = new Runnable() {
					public void run() {
						view.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_FAIL);
						view.addJavascriptInterface(new FindPwdObject(activity, view, userBean, callback),
								ConstantUtil.JS_OBJECT);
					}
				};
				activity.runOnUiThread(run);
			}

		}

		return "";
	}

	/**
	 * 
	 * @Title: getUnBindPhoneCode 发送解绑验证码
	 * @return String
	 */
	@JavascriptInterface
	public String getUnBindPhoneCode(String username,String sid,String phone) {
		// Overwrites username, sid and phone on the shared bean with the page's values, so later
		// calls on this object use that sid. Replies are mapped as in getBindPhoneCode.
		userBean.setUsername(username);
		userBean.setSid(sid);
		userBean.setPhone(phone);
		String cookie = CookieUtil.encryptMobileCookie(sid, ConstantUtil.mobileKey);
		userBean.setCookie(cookie);
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PRITATIX_PHONE_BIND_MESSAGE);
		HttpReturnBean result = HttpUtil.httpPostByJsonBack(userBean);
		if (result == null) {
			return "系统繁忙，请稍后再试。";
		} else {
			if ("error".equals(result.getStatus())) {
				if ("phoneError".equals(result.getMessage())) {
					return "您输入的绑定手机不正确，请重新输入";
				} else {
					return result.getMessage();
				}

			} else if ("success".equals(result.getStatus())) {
				return "发送成功，请及时填写！";
			} else {
				return "你今天的额度已使用完，请明天再试。";
			}
		}
	}

}
