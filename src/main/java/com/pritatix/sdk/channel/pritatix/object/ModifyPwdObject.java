/*
 * Backs a password-change page in a WebView. Both JavaScript-callable methods fill the shared
 * userBean with a cookie encrypted from the sid and with a target URL, post it through HttpUtil,
 * and return a text for the page. getPhoneCode asks for a phone verification code and is throttled
 * by a static timestamp. modifyPwd submits the old and new passwords with the phone key, then
 * shows a toast and finishes the activity whatever the result.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.channel.pritatix.util.DbUtils;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.Date;

public class ModifyPwdObject extends BaseObject {

	/**
	 * Millisecond time of the last getPhoneCode call, where zero means there has been none yet;
	 * because it is static, the throttle is shared by all instances.
	 */
	private static long LAST_REQUEST_DATE=0;
	
	public ModifyPwdObject(Activity activity, WebView view, UserBean userBean, IPritaTixCallback callback) {
		super(activity, view, userBean, callback);
	}
	
	@JavascriptInterface
	public String getPhoneCode(String phone){
		if( LAST_REQUEST_DATE==0){
			LAST_REQUEST_DATE=(new Date()).getTime();
		}else{
			long space = (new Date()).getTime()-LAST_REQUEST_DATE; 
			// The timestamp is refreshed even when the call is then rejected, so each early tap
			// restarts the CLICK_SPACE wait, measured in milliseconds.
			LAST_REQUEST_DATE=(new Date()).getTime();
			if( space  < ConstantUtil.CLICK_SPACE){
				return "请求已发送，请不要重复点击";
			}
		}
		
		userBean.setPhone(phone);
		String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), ConstantUtil.mobileKey);
		userBean.setCookie(cookie);
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PRITATIX_ACCOUNT_MODIFY_PWD_PHONE_CODE);
		HttpReturnBean backBean = HttpUtil.httpPostByJsonBack(userBean);
		// Replies map as follows: null gives a busy text; error with phoneError gives a
		// wrong-phone text; other errors and unknown statuses give the server message; success
		// gives a sent text.
		if( backBean == null){
			return "系统繁忙，请稍后再试。";
		}else if( "error".equals(backBean.getStatus())){
			if( "phoneError".equals(backBean.getMessage())){
				return "您输入的绑定手机不正确，请重新输入";
			}else{
				return backBean.getMessage();
			}
		}else if( "success".equals(backBean.getStatus())){
			return "发送成功，请及时填写！";
		}
		return backBean.getMessage();
	}

	@JavascriptInterface
	public String modifyPwd(String phoneActiveKey, String sid, String oldPwd,String pwd,String rePwd){
		userBean.setSid(sid);
		// pwd and newpwd both take the new password.
		userBean.setPwd(pwd);
		userBean.setOldpwd(oldPwd);
		userBean.setNewpwd(pwd);
		userBean.setRepwd(rePwd);
		userBean.setPhoneActiveKey(phoneActiveKey);
		String cookie = CookieUtil.encryptMobileCookie(sid, ConstantUtil.mobileKey);
		userBean.setCookie(cookie);
		userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PRITATIX_ACCOUNT_MODIFYPWD);
		HttpReturnBean modifyBack = HttpUtil.httpPostByJsonBack(userBean);
		if( modifyBack == null ){
			return "系统繁忙，请稍后再试。";
		}else if("1".equals(modifyBack.getStatus()) ){
			userBean.setMessage("修改成功");
			DbUtils.defaultDB().newUserLogin(activity, userBean);
			Toast.makeText(activity, "修改密码成功", Toast.LENGTH_LONG).show();
			// finish only schedules the close, so the user-info post below still runs during this
			// call, and its reply is ignored.
			activity.finish();
			userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ConstantUtil.PHONE_MESSAGE_USER_INFO);
			userBean.setCookie(CookieUtil.encryptMobileCookie(sid, ConstantUtil.mobileKey));
			HttpUtil.httpPostByJsonBack(userBean);
			return "";
		}else{
			Toast.makeText(activity, "修改密码失败", Toast.LENGTH_LONG).show();
			activity.finish();
			return modifyBack.getMessage();
		}
	}

}
