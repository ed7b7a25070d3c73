/*
 * Acts as the JavaScript bridge for a password-recovery flow shown in a WebView. Pages call its
 * methods under the name ConstantUtil.JS_OBJECT. Each call fills userBean, posts it with HttpUtil
 * to an account endpoint, and returns text for the page to show; the navigation steps return an
 * empty string on success. When a step succeeds, the next page loads on the UI thread, and a fresh
 * bridge is registered and handed this userBean. The flow goes from choosing a method, through the
 * email or phone checks, to resetPwd, which stores the login, closes the activity and starts the
 * SDK login.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixService;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.channel.pritatix.util.DbUtils;
import com.pritatix.sdk.util.GameUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PritatixSDK;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Each instance wraps the activity, WebView, user data and callback that BaseObject holds, and the
 * pages reach it by calling its annotated methods.
 */
@SuppressLint("JavascriptInterface")
public class FindPwdObject extends BaseObject{

	/**
	 * Holds the time in milliseconds of the last getEmailCode or getPhoneCodeV2 call, and stays 0
	 * until the first one. Being static, it is shared by every instance, so the click throttle
	 * still holds after the bridge is replaced on a page change.
	 */
	private static long LAST_REQUEST_DATE = 0;
	
	public FindPwdObject(Activity activity, WebView view, UserBean userBean, IPritaTixCallback callback) {
		super(activity, view, userBean, callback);
	}

	/**
	 * Verifies the account, then asks which recovery methods are bound. Only a failed verify is
	 * reported: a failed bind check just sets bind to 0 and still opens the find-password page.
	 */
	@JavascriptInterface
	public String chooseFindWay(String username){
		String errorMsg = "";
		userBean.setUsername(username);
		userBean.setGame(PritatixService.getGame());
		userBean.setOs("1");
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PRITATIX_ACCOUNT_VERIFY);
		HttpReturnBean returnBean = HttpUtil.httpPostByJsonBack(userBean);
		// A null reply is shown as a network error.
		if(returnBean == null){
			errorMsg = "网络异常，请稍后再试。";
		}else if(returnBean!=null && "1".equals(returnBean.getStatus())){
			String sid = returnBean.getSid();
			userBean.setSid(sid);
			// The sid returned by verify is turned into the cookie that the follow-up bind-info
			// request sends.
			String cookie = CookieUtil.encryptMobileCookie(sid,ConstantUtil.mobileKey);
			userBean.setCookie(cookie);
			userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PRITATIX_ACCOUNT_CHECKBINDINFO);
			HttpReturnBean returnBeanSub = HttpUtil.httpPostByJsonBack(userBean);
			if(returnBeanSub != null && "1".equals(returnBeanSub.getStatus())){
				// All three flags are reset to 0 before parsing, so no value from an earlier call
				// survives. Each flag is then set by a substring match on the message; for
				// example, "phone,email" gives phone 1, email 1 and question 0.
				userBean.setBind("1");
				userBean.setPhoneBind("0");
				userBean.setEmailBind("0");
				userBean.setQuestionBind("0");
				if(returnBeanSub.getMessage().indexOf("phone") > -1){
					userBean.setPhoneBind("1");
				}
				
				if(returnBeanSub.getMessage().indexOf("email") > -1){
					userBean.setEmailBind("1");
				}
				
				if(returnBeanSub.getMessage().indexOf("question") > -1){
					userBean.setQuestionBind("1");
				}
				
			}else{
				userBean.setBind("0");
			}
			// JavascriptInterface methods run off the UI thread, while a WebView must be driven
			// from the UI thread, hence runOnUiThread. The new bridge is given this userBean so
			// the next page's calls see the sid and bind flags.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					view.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PAGE_URL_FINDPWD);
					view.addJavascriptInterface(new FindPwdObject(activity,view,userBean,callback) ,ConstantUtil.JS_OBJECT);				
				}
			};
			activity.runOnUiThread(runnable);	
		}else{
			// Verify answered with a status other than 1, and its message goes back to the page.
			errorMsg = returnBean.getMessage();
		}
		return errorMsg;
	}
	
	/**
	 * Checks the email and check string against the account's binding. On success it keeps the
	 * server's key on userBean and opens the reset page.
	 */
	@JavascriptInterface
	public String findWayByEmail(final String username,final String sid,final String email,final String checkStr){
		String errorMsg = "";
		userBean.setUsername(username);
		userBean.setSid(sid);
		// The cookie is rebuilt from the sid the page passes in, rather than from any earlier
		// value.
		String cookie = CookieUtil.encryptMobileCookie(sid, ConstantUtil.mobileKey);
		userBean.setCookie(cookie);
		userBean.setGame(PritatixService.getGame());
		userBean.setEmailBind(email);
		userBean.setCheckStr(checkStr);
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PRITATIX_ACCOUNT_EMAILBINDINGCHECK);
		HttpReturnBean returnBean = HttpUtil.httpPostByJsonBack(userBean);
		if(returnBean == null){
			errorMsg = "系统繁忙，请稍后再试";
		}else if("1".equals(returnBean.getStatus())){
			userBean.setKey(returnBean.getKey());
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
						view.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PAGE_URL_RESETPWD);
						view.addJavascriptInterface(new FindPwdObject(activity,view,userBean,callback) ,ConstantUtil.JS_OBJECT);
				}
			};
			activity.runOnUiThread(runnable);
		}else{
			errorMsg = returnBean.getMessage();
		}
		return errorMsg;
	}
	
	/**
	 * Works like findWayByEmail but checks the phone and the code the user received. It never sets
	 * the game field, so the request carries whatever game value userBean already holds.
	 */
	@JavascriptInterface
	public String findWayByPhone(String username,String sid,String phone,String phoneActiveKey){
		String errorMsg = "";
		userBean.setUsername(username);
		userBean.setSid(sid);
		String cookie = CookieUtil.encryptMobileCookie(sid, ConstantUtil.mobileKey);
		userBean.setCookie(cookie);	
		userBean.setPhone(phone);
		userBean.setPhoneActiveKey(phoneActiveKey);
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PRITATIX_ACCOUNT_PHONEBINDINGCHECK);
		HttpReturnBean returnBean = HttpUtil.httpPostByJsonBack(userBean);
		if(returnBean == null){
			errorMsg = "系统繁忙，请稍后再试";
		}else if("1".equals(returnBean.getStatus())){
			userBean.setKey(returnBean.getKey());
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
						view.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PAGE_URL_RESETPWD);
						view.addJavascriptInterface(new FindPwdObject(activity,view,userBean,callback) ,ConstantUtil.JS_OBJECT);
				}
			};
			activity.runOnUiThread(runnable);
		}else{
			errorMsg = returnBean.getMessage();
		}
		return errorMsg;		
	}
	
	/**
	 * Only navigates: it stores the username and sid and opens the phone recovery page without any
	 * request, always returning an empty string.
	 */
	@JavascriptInterface
	public String findWayByPhonePage(String username,String sid){
		userBean.setUsername(username);
		userBean.setSid(sid);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
					view.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PAGE_URL_FINDPWD_PHONE);
					view.addJavascriptInterface(new FindPwdObject(activity,view,userBean,callback) ,ConstantUtil.JS_OBJECT);
			}
		};
		activity.runOnUiThread(runnable);
		return "";
	}
	
	/**
	 * Encrypts data joined to the configured game by a pipe; for example, data abc and game g1
	 * give the plain text abc|g1.
	 */
	@JavascriptInterface
	public String getCookie(String data){
		return CookieUtil.encryptMsg(data+"|"+PropertiesUtil.getPropertiesValue("game"),ConstantUtil.mobileKey);
	}
	
	@JavascriptInterface
	public String getEmailCode(String username,String email){
		String result = "";
		
		// This throttle is shared with getPhoneCodeV2. The first call only records the time. Later
		// calls store the new time before comparing, so each rejected click restarts the wait. A
		// call less than CLICK_SPACE milliseconds after the previous one, even one to the other
		// method, returns the repeat-click message.
		if(LAST_REQUEST_DATE==0){
			LAST_REQUEST_DATE = new Date().getTime();
		}else {
			long space = new Date().getTime() - LAST_REQUEST_DATE;
			LAST_REQUEST_DATE = new Date().getTime();
			if(space<ConstantUtil.CLICK_SPACE){
				result = "请求已发送，请不要重复点击";
				return result;
			}
		}
		
		this.userBean.setUsername(username);
		this.userBean.setGame(PritatixService.getGame());
		this.userBean.setOs("1");
		this.userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PRITATIX_ACCOUNT_VERIFY);
		HttpReturnBean returnBean = HttpUtil.httpPostByJsonBack(this.userBean);
		if(returnBean == null){
			result = "系统繁忙，请稍后再试。";
		}else if(returnBean!=null && "1".equals(returnBean.getStatus())){
			String sid = returnBean.getSid();
			this.userBean.setSid(sid);
			String cookie = CookieUtil.encryptMobileCookie(sid,ConstantUtil.mobileKey);
			this.userBean.setCookie(cookie);
			this.userBean.setUsername(username);
			this.userBean.setEmailBind(email);
			// The mail goes through the message service as a form post rather than through
			// HttpUtil. The code comes from GameUtil.createCheckMa() and appears only in the mail
			// body.
			HttpClient httpClient = null;
			try{
				httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(SdkConfigUtil.getSdkConfig().getMessageUrl()+ConstantUtil.PRITATIX_ACCOUNT_SENDCOMMONEMAIL);
				
				List<NameValuePair> params= new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("emailSendBean.emailType", "6"));
				params.add(new BasicNameValuePair("emailSendBean.type", "1"));
				params.add(new BasicNameValuePair("emailSendBean.emailTo", email));
				params.add(new BasicNameValuePair("emailSendBean.subject", "雷霆密保邮箱验证码"));
				params.add(new BasicNameValuePair("emailSendBean.text", "亲爱的雷霆用户，您申请了通过密保邮箱找回密码服务，验证码是:"+GameUtil.createCheckMa()+"。"));
				UrlEncodedFormEntity paramEntity = new UrlEncodedFormEntity(params,"UTF-8");
				httpPost.setEntity(paramEntity);
				HttpResponse response = httpClient.execute(httpPost);
				int responseCode = response.getStatusLine().getStatusCode();
				if(responseCode == HttpStatus.SC_OK){
					String temp = EntityUtils.toString(response.getEntity());
					// Only a 200 whose body is exactly "success" counts as sent. Any other status,
					// any other body or an exception falls through to the send-failed message.
					if("success".equals(temp)){
						result = "邮件发送成功，请尽快填写验证码。";
						return result;
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally{
				// the client's connections close on every path, an answer other than 200 too
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			result = "邮件发送失败。";
		}else{
			result = returnBean.getMessage();
		}
		return result;
	}
	
	@JavascriptInterface
	public String getGame(){
		// Reads the game straight from the properties, while the request methods take it from
		// PritatixService.getGame().
		return PropertiesUtil.getPropertiesValue("game");
	}
	
	/**
	 * Asks the account service to send a recovery code to the phone. Status "error" maps
	 * phoneError to a wrong-phone message and passes other messages through, and "success" gives a
	 * sent message. Any other status is shown as the daily quota being used up.
	 */
	@JavascriptInterface
	public String getPhoneCode(String username,String sid,String phone){
		userBean.setUsername(username);
		userBean.setSid(sid);
		userBean.setPhone(phone);
		String cookie = CookieUtil.encryptMobileCookie(sid, ConstantUtil.mobileKey);
		userBean.setCookie(cookie);
		this.userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PRITATIX_ACCOUNT_PHONEPWDBACKKEY);
		HttpReturnBean returnBean = HttpUtil.httpPostByJsonBack(userBean);
		if(returnBean == null){
			return "系统繁忙，请稍后再试。";
		}else{
			if("error".equals(returnBean.getStatus())){
				if("phoneError".equals(returnBean.getMessage())){
					return "您输入的绑定手机不正确，请重新输入";
				}else{
					return returnBean.getMessage();
				}
			}else if("success".equals(returnBean.getStatus())){
				return "发送成功，请及时填写！";
			}else{
				return "你今天的额度已使用完，请明天再试。";
			}
		}				
	}

	/**
	 * 找回密码第一步，获取验证码 发送短信  第二版
	 * @param username 账号
	 * @param phone 绑定手机号码
	 */
	@JavascriptInterface
	public String getPhoneCodeV2(String username,String phone){
		// Chains verify, bind check and send in one call, so the page needs no sid. Unlike
		// getPhoneCode, an unknown status returns the server's message rather than the quota text.
		String result = "";
		if(LAST_REQUEST_DATE==0){
			LAST_REQUEST_DATE = new Date().getTime();
		}else {
			long space = new Date().getTime() - LAST_REQUEST_DATE;
			LAST_REQUEST_DATE = new Date().getTime();
			if(space<ConstantUtil.CLICK_SPACE){
				result = "请求已发送，请不要重复点击";
				return result;
			}
		}
		
		this.userBean.setUsername(username);
		this.userBean.setGame(PritatixService.getGame());
		this.userBean.setOs("1");
		this.userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PRITATIX_ACCOUNT_VERIFY);
		HttpReturnBean returnBean = HttpUtil.httpPostByJsonBack(this.userBean);
		if(returnBean == null){
			result = "系统繁忙，请稍后再试。";
		}else if(returnBean!=null && "1".equals(returnBean.getStatus())){
			String sid = returnBean.getSid();
			this.userBean.setSid(sid);
			String cookie = CookieUtil.encryptMobileCookie(sid,ConstantUtil.mobileKey);
			this.userBean.setCookie(cookie);
			this.userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PRITATIX_ACCOUNT_CHECKBINDINFO);
			HttpReturnBean returnBeanSub = HttpUtil.httpPostByJsonBack(this.userBean);
			if(returnBeanSub != null && "1".equals(returnBeanSub.getStatus())){
				this.userBean.setBind("1");
				this.userBean.setPhoneBind("0");
				this.userBean.setEmailBind("0");
				this.userBean.setQuestionBind("0");
				if(returnBeanSub.getMessage().indexOf("phone") > -1){
					this.userBean.setPhoneBind("1");
				}
				
				if(returnBeanSub.getMessage().indexOf("email") > -1){
					this.userBean.setEmailBind("1");
				}
				
				if(returnBeanSub.getMessage().indexOf("question") > -1){
					this.userBean.setQuestionBind("1");
				}
				
				this.userBean.setUsername(username);
				this.userBean.setPhone(phone);
				this.userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PRITATIX_ACCOUNT_PHONEPWDBACKKEY);
				// The send reuses the sid and cookie set from verify, and the url now points at
				// the phone key endpoint.
				HttpReturnBean returnBeanThir = HttpUtil.httpPostByJsonBack(this.userBean);
				if(returnBeanThir == null){
					return "系统繁忙，请稍后再试。";
				}
				if("error".equals(returnBeanThir.getStatus())){
					if("phoneError".equals(returnBeanThir.getMessage())){
						return "您输入的绑定手机不正确，请重新输入";
					}else{
						return returnBeanThir.getMessage();
					}
				}else if("success".equals(returnBeanThir.getStatus())){
					return "发送成功，请及时填写！";
				}else{
					return returnBeanThir.getMessage();
				}
				
			}else{
				// A failed or empty bind check is reported as the account having no bound phone.
				this.userBean.setBind("0");	
				result = "该账号没有绑定手机";
			}
		}else{
			result = returnBean.getMessage();
		}
		return result;
	}
	
	@JavascriptInterface
	public String resetPwd(final String username,final String sid,final String key,final String pwd,final String repwd){
		// The new password fills userpwd, pwd and newpwd, with the confirmation in repwd. The key
		// comes from the page.
		String errorMsg = "";
		userBean.setUsername(username);
		userBean.setSid(sid);
		userBean.setUserpwd(pwd);
		userBean.setPwd(pwd);
		userBean.setNewpwd(pwd);
		String cookie = CookieUtil.encryptMobileCookie(sid, ConstantUtil.mobileKey);
		userBean.setCookie(cookie);
		userBean.setRepwd(repwd);
		userBean.setKey(key);
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PRITATIX_ACCOUNT_RESETPWD);
		HttpReturnBean returnBean = HttpUtil.httpPostByJsonBack(userBean);
		// userBean.message is set on every path; on failure it equals the returned text.
		if(returnBean == null){
			errorMsg = "系统繁忙请稍后再试";
			userBean.setMessage(errorMsg);
		}else if("1".equals(returnBean.getStatus())){
			userBean.setMessage("找回成功");
			userBean.setSid(returnBean.getSid());
			userBean.setBind(returnBean.getBind());
			userBean.setCookie(returnBean.getCookie());
			// On success, the server's sid, bind and cookie replace the local values before the
			// login is written to the database. The activity then finishes and the SDK login
			// starts with the same callback.
			DbUtils.defaultDB().newUserLogin(activity, userBean);    //登录成功后写数据库
			activity.finish();
			PritatixSDK.getInstance().pritatixLogin(callback);
			
			// A last user-info request follows, with the cookie rebuilt from the new sid,
			// replacing the server cookie set above. Its reply is not read, and the empty errorMsg
			// is returned.
			userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PHONE_MESSAGE_USER_INFO);
			userBean.setCookie(CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey));
			HttpUtil.httpPostByJsonBack(userBean);	
		}else{
			userBean.setMessage(returnBean.getMessage());
			errorMsg = returnBean.getMessage();
		}
		return errorMsg;
	}
	
}
