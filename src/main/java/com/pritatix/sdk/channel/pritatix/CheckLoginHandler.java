/*
 * Turns login-check results into SDK actions on the thread whose Looper built the handler. Built
 * with a PritatixService, it drives the service's background login check: message 2 shows the
 * progress dialog, 3 hides it, 1 reports the logged-in user from service.userBean through the
 * login callback, and any other value opens the home page. Built with an SdkActivity, it instead
 * picks a page for the static SdkActivity.commondType. It binds a JavaScript object under
 * ConstantUtil.JS_OBJECT into that activity's WebView and then loads an account or pay URL,
 * reading what == 1 as logged in and anything else as not logged in.
 */
package com.pritatix.sdk.channel.pritatix;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.R;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.channel.pritatix.action.LoginAction;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.object.AccountCenterObject;
import com.pritatix.sdk.channel.pritatix.object.ActivateObject;
import com.pritatix.sdk.channel.pritatix.object.BindAccountObject;
import com.pritatix.sdk.channel.pritatix.object.BindPhoneObject;
import com.pritatix.sdk.channel.pritatix.object.FindPwdObject;
import com.pritatix.sdk.channel.pritatix.object.LoginObject;
import com.pritatix.sdk.channel.pritatix.object.ModifyPwdObject;
import com.pritatix.sdk.channel.pritatix.object.PayObject;
import com.pritatix.sdk.channel.pritatix.object.ProtocolObject;
import com.pritatix.sdk.channel.pritatix.object.RegisterObject;
import com.pritatix.sdk.channel.pritatix.object.SecurityObject;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.channel.pritatix.util.LTHttpUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.PritatixSDK;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constructor sets exactly one of service and activity and leaves the other null, and
 * handleMessage picks its path from which one is null.
 */
class CheckLoginHandler extends Handler {
    {
        // A class literal is never null, so this never prints; the line only makes each instance
        // refer to AntilazyLoad.
        if (AntilazyLoad.class == null) System.out.println(AntilazyLoad.class);
    }

    final PritatixService service;

    /** Set when SdkActivity builds this handler: it loads that activity's page. */
    final SdkActivity activity;

    CheckLoginHandler(PritatixService service) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so the handler
        // must be built on a thread that has one, and every message then runs on that thread.
        super();
        this.service = service;
        this.activity = null;
    }

    CheckLoginHandler(SdkActivity activity) {
        super();
        this.service = null;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A null service marks the handler built for SdkActivity, which goes down the page path
        // instead.
        if (service == null) {
            handlePageMessage(msg);
            return;
        }
        if (msg.what == 1) {
            // This path reads service.userBean, not msg.obj; the check runnable fills that bean
            // before it sends what 1. Status is copied from the bean, while statusCode is always
            // success.
            LoginBackBean loginBackBean = new LoginBackBean();
            loginBackBean.setStatus(this.service.userBean.getStatus());
            loginBackBean.setUserId(this.service.userBean.getSid());
            loginBackBean.setToken(this.service.userBean.getCookie());
            loginBackBean.setUserName(this.service.userBean.getUsername());
            loginBackBean.setStatusCode(BaseConstantUtil.STATUS_SUCCESS);
            loginBackBean.setBind(this.service.userBean.getBind());
            loginBackBean.setMemo("已登录");
            // Channel and game come from properties again, not from the statics in PritatixService.
            loginBackBean.setChannelNo(PropertiesUtil.getPropertiesValue("channelType"));
            loginBackBean.setGame(PropertiesUtil.getPropertiesValue("game"));
            // A user whose name matches the last fast-register name gets the fast-register
            // reminder, which is handed the result string and callback instead of loginCallBack
            // being called here. A null name from LTHttpUtil counts as no match. Example: fast
            // name "a1" with user "a1" goes to remindFastRegister, while user "b2" gets the
            // welcome and the callback.
            String fastRegisterUsername = LTHttpUtil.getFastRegisterUsername();
            if (fastRegisterUsername == null || !fastRegisterUsername.equals(this.service.userBean.getUsername())) {
                // The leak reminder shows only when the bean carries a warn end date.
                if (this.service.userBean.getWarnEndDate() != null) {
                    WelcomeUtil.passwordLeakReminder(this.service.userBean.getUsername(), this.service.userBean.getWarnEndDate());
                }
                WelcomeUtil.showWelcome(this.service.userBean.getUsername());
                CallBackUtil.defaultService().loginCallBack(loginBackBean.objToStr(), this.service.ltcallback);
                // Returning here keeps the fast-register reminder below from also running for the
                // same login.
                return;
            }
            WelcomeUtil.remindFastRegister(this.service.userBean.getUsername(), loginBackBean.objToStr(), this.service.ltcallback, false);
        } else if (msg.what == 2) {
            // Uses service.activity from initSDK, not PritatixActivityUtils.getActivity().
            ProgressUtil.show(this.service.activity, null, "登录中，请稍后", null);
        } else if (msg.what == 3) {
            // Messages from one sender reach a handler in the order they were sent, so this
            // dismissal always follows the show from what 2 and comes before the result message.
            ProgressUtil.dismiss();
        } else {
            // What 0, sent when the check returns no user or returns a message, lands here and
            // shows the login home page with the same callback.
            new LoginAction(this.service.ltcallback).showHomePage();
        }
    }

	/**
	 * SdkActivity's login check is done: loads the page of its command type.
	 */
	private void handlePageMessage(Message msg) {
		// 根据当前操作类型加载相应的页面
		if (ConstantUtil.LOGIN.equals(SdkActivity.commondType)) {
			// 登录操作不做处理
		} else if (ConstantUtil.FAST_REGISTER.equals(SdkActivity.commondType)) {
			// Fast register ignores msg.what and does its work on a new thread, handing it this
			// handler.
			new Thread(new FastRegisterRunnable(this)).start();
		} else if (ConstantUtil.LT_LOGIN.equals(SdkActivity.commondType)) {
			if (msg.what == 1) {
				// 渠道平台返回登录成功用户信息
				WelcomeUtil.showWelcome(activity.userBean.getUsername());
				// Unlike the service path, status here is fixed to success rather than taken from
				// the bean.
				LoginBackBean lgb = new LoginBackBean();
				lgb.setStatus(BaseConstantUtil.STATUS_SUCCESS);
				lgb.setUserId(activity.userBean.getSid());
				lgb.setToken(activity.userBean.getCookie());
				lgb.setUserName(activity.userBean.getUsername());
				lgb.setStatusCode(BaseConstantUtil.STATUS_SUCCESS);
				lgb.setBind(activity.userBean.getBind());
				lgb.setMemo("已登录");
				lgb.setChannelNo(PropertiesUtil.getPropertiesValue("channelType"));
				lgb.setGame(PropertiesUtil.getPropertiesValue("game"));
				CallBackUtil.defaultService().loginCallBack(lgb.objToStr(), SdkActivity.callback);
				// The dialog is dismissed before finish so it does not outlive the finished
				// activity's window.
				activity.dialog.dismiss();
				activity.me.finish();
			} else {
				// 渠道平台返回登录失败，进入雷霆登录
				activity.mWebView.addJavascriptInterface(
						new LoginObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
						ConstantUtil.JS_OBJECT);
				// The interface is added before loadUrl because a WebView exposes a newly added
				// object only to pages loaded after that call.
				activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_LOGIN);
			}
		} else if (ConstantUtil.REGISTER.equals(SdkActivity.commondType)) {
			// Register and find password pass a null user bean, since neither page depends on a
			// login.
			activity.mWebView.addJavascriptInterface(
					new RegisterObject(activity.me, activity.mWebView, null, SdkActivity.callback),
					ConstantUtil.JS_OBJECT);
			activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_REGISTER);
		} else if (ConstantUtil.SECURITY.equals(SdkActivity.commondType)) {
			if (msg.what == 1) {
				// 跳转到账号中心安全页面
				activity.mWebView.addJavascriptInterface(
						new SecurityObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
						ConstantUtil.JS_OBJECT);
				activity.mWebView
						.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_SECURITY);
			} else {
				// On a failed check the not-logged-in text is set on the bean first, so the object
				// bound for the fail page carries it.
				activity.userBean.setMessage(PropertiesUtil.getPropertiesValue(PropertiesUtil.NOLOGIN));
				activity.mWebView.addJavascriptInterface(
						new SecurityObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
						ConstantUtil.JS_OBJECT);
				activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_FAIL);
			}
		} else if (ConstantUtil.FIND_PWD.equals(SdkActivity.commondType)) {
			activity.mWebView.addJavascriptInterface(
					new FindPwdObject(activity.me, activity.mWebView, null, SdkActivity.callback),
					ConstantUtil.JS_OBJECT);
			activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_FINDPWD);
		} else if (ConstantUtil.ACCOUNTCENTER.equals(SdkActivity.commondType)) {
			// 账户中心检测是否登录
			activity.userBean = (UserBean) msg.obj;
			// The cast above replaces activity.userBean, so msg.obj must be a UserBean, and it
			// must be non-null when what is 1 because the next line reads it.
			if (msg.what == 1) {
				// A fast-registered account gets the temporary center page; any other value of
				// getIsFast, including null, gets the full center page.
				if (ConstantUtil.REGISTER_METHOD_FAST.equals(activity.userBean.getIsFast())) {
					Log.d(ConstantUtil.TAG, "This is FastRegister account");

					// 设置主题，防止出现断层效果
					activity.me.setTheme(R.style.CenterTheme);
					// 快速注册的用户
					activity.mWebView.addJavascriptInterface(new AccountCenterObject(activity.me, activity.mWebView,
							activity.userBean, SdkActivity.callback), ConstantUtil.JS_OBJECT);
					activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()
							+ ConstantUtil.PAGE_URL_ACCOUNT_CENTER_TEMP);
				} else {
					// 跳转到账号中心
					activity.me.setTheme(R.style.CenterTheme);
					activity.mWebView.addJavascriptInterface(new AccountCenterObject(activity.me, activity.mWebView,
							activity.userBean, SdkActivity.callback), ConstantUtil.JS_OBJECT);
					activity.mWebView
							.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_ACCOUNT_CENTER);
				}
			} else {
				// 未登录，跳转到首页，刷新首页状态
				activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_HOME);
				// With no login, the home URL is loaded, a new login is started through
				// PritatixSDK with the same callback, and this activity is closed.
				PritatixSDK.getInstance().login(SdkActivity.callback);
				activity.me.finish();
			}
		} else if (ConstantUtil.MODIFYPWD.equals(SdkActivity.commondType)) {
			if (msg.what == 1) {
				activity.mWebView.addJavascriptInterface(
						new ModifyPwdObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
						ConstantUtil.JS_OBJECT);
				activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_CHANGEPWD);
			} else {
				activity.userBean.setMessage(PropertiesUtil.getPropertiesValue(PropertiesUtil.NOLOGIN));
				activity.mWebView.addJavascriptInterface(
						new ModifyPwdObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
						ConstantUtil.JS_OBJECT);
				activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_FAIL);
			}
		} else if (ConstantUtil.RECHARGE_LIST.equals(SdkActivity.commondType)) { // 充值记录
			if (msg.what == 1) {
				// 设置主题，防止出现断层效果
				activity.me.setTheme(R.style.CenterTheme);
				// Example: sid 1001 gives payUrl + PRITATIX_PAY_RECHARGE_LIST +
				// "?sid=1001&cookie=" + the CookieUtil value + "&datetype=all". No JS object is
				// bound for this page.
				String sid = activity.userBean.getSid();
				String cookie = CookieUtil.createSearchOrderCookie(sid);
				activity.mWebView
						.loadUrl(SdkConfigUtil.getSdkConfig().getPayUrl() + ConstantUtil.PRITATIX_PAY_RECHARGE_LIST
								+ "?sid=" + sid + "&cookie=" + cookie + "&datetype=all");
			} else {
				// Failed checks for recharge, spending, pay and the binding pages all bind
				// LoginObject on the fail page, while security and password change bind their own
				// objects there.
				activity.userBean.setMessage(PropertiesUtil.getPropertiesValue(PropertiesUtil.NOLOGIN));
				activity.mWebView.addJavascriptInterface(
						new LoginObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
						ConstantUtil.JS_OBJECT);
				activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_FAIL);
			}
		} else if (ConstantUtil.SPENDING_LIST.equals(SdkActivity.commondType)) {
			if (msg.what == 1) {
				// 设置主题，防止出现断层效果
				activity.me.setTheme(R.style.CenterTheme);
				// The spending page gets no sid, cookie or JS object from here.
				activity.mWebView.loadUrl(
						SdkConfigUtil.getSdkConfig().getPayUrl() + ConstantUtil.PRITATIX_PAY_SPENDING_LIST);
			} else {
				activity.userBean.setMessage(PropertiesUtil.getPropertiesValue(PropertiesUtil.NOLOGIN));
				activity.mWebView.addJavascriptInterface(
						new LoginObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
						ConstantUtil.JS_OBJECT);
				activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_FAIL);
			}
		} else if (ConstantUtil.PAY.equals(SdkActivity.commondType)) {
			// 渠道支付，渠道输入固定金额
			try {
				// On success jsonParams is parsed first; invalid JSON jumps to the catch, which
				// only prints the trace, so no page loads and the activity stays open.
				if (msg.what == 1) {
					// json串解析
					JSONObject json = new JSONObject(activity.jsonParams);
					// optString returns "" for a missing key, so absent fields become empty
					// strings, never null. sid comes from the userId key, while game and gameName
					// come from PritatixService's statics, not from the JSON.
					String sid = json.optString("userId");
					String money = json.optString("money");
					String game = PritatixService.getGame();
					String gameName = PritatixService.getGameName();
					String gameArea = json.optString("zoneId");
					String notifyUri = json.optString("notifyUri");
					String gameOrderNo = json.optString("orderId");
					String extInfo = json.optString("extInfo");
					String showGameArea = json.optString("showGameArea");
					String productName = json.optString("productName");

					// An empty money, for example {"orderId":"9"} with no money key, shows a toast
					// and closes the activity without opening the pay page.
					if (TextUtils.isEmpty(money)) {//充值金额为空不进行充值操作
						Toast.makeText(activity.me, "游戏充值金额为空", Toast.LENGTH_SHORT).show();
						activity.finish();
					} else {
						// 设置pBean
						activity.pBean.setMoney(money);
						activity.pBean.setSid(sid);
						activity.pBean.setGame(game);
						activity.pBean.setGameName(gameName);
						activity.pBean.setGameArea(gameArea);
						activity.pBean.setNotifyUri(notifyUri);
						activity.pBean.setGameOrderNo(gameOrderNo);
						activity.pBean.setExtInfo(extInfo);
						// Only the game code "wd" takes its product name from the SDK config;
						// every other game uses the JSON value.
						if ("wd".equals(game)) {
							activity.pBean.setProductName(SdkConfigUtil.getSdkConfig().getProductName());
						} else {
							activity.pBean.setProductName(productName);
						}
						// Only the exact string "0" hides the game area. The "" from a missing
						// key, "1" or any other value shows it.
						if (null != showGameArea && "0".equals(showGameArea)) {
							activity.pBean.setShowGameArea(false);
						} else {
							activity.pBean.setShowGameArea(true);
						}

						// 设置主题，防止出现断层效果
						activity.me.setTheme(R.style.CenterTheme);
						activity.mWebView.addJavascriptInterface(new PayObject(activity.me, activity.mWebView,
								activity.userBean, activity.pBean, SdkActivity.callback), ConstantUtil.JS_OBJECT);
						activity.mWebView
								.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_PAY);
					}
				} else {
					activity.userBean.setMessage(PropertiesUtil.getPropertiesValue(PropertiesUtil.NOLOGIN));
					activity.mWebView.addJavascriptInterface(
							new LoginObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
							ConstantUtil.JS_OBJECT);
					activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_FAIL);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (ConstantUtil.BIND_ACCOUNT.equals(SdkActivity.commondType)) {
			if (msg.what == 1) {
				// 设置主题，防止出现断层效果
				activity.me.setTheme(R.style.CenterTheme);
				// 跳转到绑定账号
				activity.mWebView.addJavascriptInterface(
						new BindAccountObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
						ConstantUtil.JS_OBJECT);
				activity.mWebView
						.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_BIND_ACCOUNT_1);
			} else {
				activity.userBean.setMessage(PropertiesUtil.getPropertiesValue(PropertiesUtil.NOLOGIN));
				activity.mWebView.addJavascriptInterface(
						new LoginObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
						ConstantUtil.JS_OBJECT);
				activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_FAIL);
			}
		} else if (ConstantUtil.UPGRADE_PHONE.equals(SdkActivity.commondType)) {
			// Upgrade phone reuses BindAccountObject and differs from bind account only in the
			// page URL.
			if (msg.what == 1) {
				// 设置主题，防止出现断层效果
				activity.me.setTheme(R.style.CenterTheme);
				// 跳转到升级手机账号
				activity.mWebView.addJavascriptInterface(
						new BindAccountObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
						ConstantUtil.JS_OBJECT);
				activity.mWebView.loadUrl(
						SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_UPGRADE_PHONE);
			} else {
				activity.userBean.setMessage(PropertiesUtil.getPropertiesValue(PropertiesUtil.NOLOGIN));
				activity.mWebView.addJavascriptInterface(
						new LoginObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
						ConstantUtil.JS_OBJECT);
				activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_FAIL);
			}
		} else if (ConstantUtil.BIND_PHONE.equals(SdkActivity.commondType)) {
			if (msg.what == 1) {
				// 设置主题，防止出现断层效果
				activity.me.setTheme(R.style.CenterTheme);
				// 跳转到绑定手机
				activity.mWebView.addJavascriptInterface(
						new BindPhoneObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
						ConstantUtil.JS_OBJECT);
				activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_BINDPHONE);
			} else {
				activity.userBean.setMessage(PropertiesUtil.getPropertiesValue(PropertiesUtil.NOLOGIN));
				activity.mWebView.addJavascriptInterface(
						new LoginObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
						ConstantUtil.JS_OBJECT);
				activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_FAIL);
			}
		} else if (ConstantUtil.PROTOCOL.equals(SdkActivity.commondType)) {
			// 跳转到用户协议
			activity.me.setTheme(R.style.CenterTheme);
			// Protocol and activate load their page whatever msg.what is. A commondType that
			// matches no branch leaves the WebView unchanged.
			activity.mWebView.addJavascriptInterface(
					new ProtocolObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
					ConstantUtil.JS_OBJECT);
			activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_PROTOCOL);
		} else if (ConstantUtil.ACTIVATE.equals(SdkActivity.commondType)) {
			// 跳转到激活页面
			activity.mWebView.addJavascriptInterface(
					new ActivateObject(activity.me, activity.mWebView, activity.userBean, SdkActivity.callback),
					ConstantUtil.JS_OBJECT);
			activity.mWebView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PAGE_URL_ACTIVATION);
		}
	}
}
