/*
 * Carries the fields for several account requests in one bean: login, registration, password
 * change, phone login, activation and token login. getHttpEntity sends all of them in a single
 * UTF-8 form, whichever operation is meant. Fields that start as empty strings go out empty when
 * unset. isFast, channelNo, activateCode, userId and media start as null until set. bind,
 * phoneBind, questionBind, status, warnCount and warnEndDate are never put in the form. Some of
 * them appear only in toString, and warnCount and warnEndDate appear nowhere but in their
 * accessors.
 */
package com.pritatix.sdk.channel.pritatix.bean;

import com.pritatix.sdk.bean.HttpBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户登陆bean
 */

public class UserBean extends HttpBean {
	/**
	 * Empty-string defaults mean an unset field is still sent, with an empty value.
	 */
	private String username = "";
	private String userpwd = "";
	private String sid = "";
	private String bind = "";
	private String game = "";
	private String cookie = "";
	private String key = "";
	private String phoneBind = "";
	private String emailBind = "";
	private String questionBind = "";
	// 修改密码
	private String pwd = "";
	/**
	 * oldpwd and newpwd go out as oldPwd and newPwd, with a capital P, in the form body.
	 */
	private String oldpwd = "";
	private String newpwd = "";
	private String repwd = "";
	// 手机登陆需要
	private String imei = "";
	/**
	 * Sent under the form name phoneNum.
	 */
	private String phone = "";// phoneNum
	private String phoneModel = "";
	private String phoneActiveKey = ""; // 手机激活码
	private String checkStr = "";

	private String regMethod = "";
	private String token = "";

	// 盒子专用[快速注册]
	// 是否快速注册
	private String isFast;
	// 盒子标识
	private String channelNo;
	// 激活码
	private String activateCode;
	// 用户id
	private String userId;

	private String os = "";
	/**
	 * Defaults to "0" and is sent as needActivate unless setNeedActivate changes it.
	 */
	private String needActivate ="0";

    /**
     * Starts as null until setMedia is called, unlike the empty-string fields above.
     */
    private String media;

    /**
     * These three are only stored through setters; getHttpEntity never sends them, and toString
     * prints only status.
     */
    private String status;
    private String warnCount;
    private String warnEndDate;
    /**
	 * 获取用户登陆信息:
	 */
	public HttpEntity getHttpEntity() {
		HttpEntity httpEntity = null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("userpwd", userpwd));
		params.add(new BasicNameValuePair("sid", sid));

		// 注册时才有:
		params.add(new BasicNameValuePair("imei", imei));
		// The same imei value is sent a second time under the name serial.
		params.add(new BasicNameValuePair("serial", imei));

		/** ********** 修改密码 *********** */
		params.add(new BasicNameValuePair("pwd", pwd));
		params.add(new BasicNameValuePair("oldPwd", oldpwd));
		params.add(new BasicNameValuePair("newPwd", newpwd));
		params.add(new BasicNameValuePair("repwd", repwd));

		params.add(new BasicNameValuePair("game", game));

		// Unlike PayBean, the cookie is not regenerated here; it is sent exactly as last given to
		// setCookie.
		params.add(new BasicNameValuePair("cookie", cookie));

		// ************重要参数,手机登陆重要参数 *****************/
		params.add(new BasicNameValuePair("phoneNum", phone));
		params.add(new BasicNameValuePair("phoneModel", phoneModel));
		params.add(new BasicNameValuePair("phoneActiveKey", phoneActiveKey));

		params.add(new BasicNameValuePair("key", key));

		params.add(new BasicNameValuePair("regMethod", regMethod));

		// 盒子注册:
		params.add(new BasicNameValuePair("isFast", isFast));

		// emailBind is the only bind field sent; bind, phoneBind and questionBind appear only in
		// toString.
		params.add(new BasicNameValuePair("emailBind", emailBind));

		// 表单验证:
		params.add(new BasicNameValuePair("checkStr", checkStr));

		// 激活验证
		params.add(new BasicNameValuePair("activateCode", activateCode));

		// 用户userId
		params.add(new BasicNameValuePair("userId", userId));

		// 盒子标识
		params.add(new BasicNameValuePair("channelNo", channelNo));

		// oauth2.0登陆 token
		params.add(new BasicNameValuePair("token", token));

		params.add(new BasicNameValuePair("os", os));

		// 是否需要激活
		params.add(new BasicNameValuePair("needActivate", needActivate));
		
		// 媒体标识
		params.add(new BasicNameValuePair("media", media));

		// An encoding failure is swallowed, leaving the method to return null.
		try {
			httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (Exception e) {

		}
		return httpEntity;
	}

	public String getHttpUrl() {
		// Returns the url field inherited from HttpBean, which this class never assigns.
		return url;
	}

	@Override
	public String toString() {
		// Also prints the inherited url and message fields and repeats imei as serial. pwd and
		// userpwd are printed as stored, and warnCount and warnEndDate are left out.
		return "username=" + username + "&userpwd=" + userpwd + "&sid=" + sid + "&bind=" + bind + "&game=" + game
				+ "&cookie=" + cookie +

				"&key=" + key + "&phoneBind=" + phoneBind + "&emailBind=" + emailBind + "&questionBind="
				+ questionBind +

				"&oldpwd=" + oldpwd + "&newpwd=" + newpwd + "&repwd=" + repwd +

				"&imei=" + imei + "&phoneNum=" + phone + "&phoneActiveKey=" + phoneActiveKey +

				"&checkStr=" + checkStr + "&url=" + url + "&message=" + message +

				"&regMethod=" + regMethod + "&isFast=" + isFast + "&pwd=" + pwd + "&phoneModel=" + phoneModel +
				"&activateCode="+activateCode+
				"&userId="+userId+
				"&channelNo="+channelNo+
				"&token="+token+
				"&os="+os+
				"&needActivate="+needActivate +
				"&status="+status +
				"&media="+media+
				"&serial="+imei;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPhoneBind() {
		return phoneBind;
	}

	public void setPhoneBind(String phoneBind) {
		this.phoneBind = phoneBind;
	}

	public String getEmailBind() {
		return emailBind;
	}

	public void setEmailBind(String emailBind) {
		this.emailBind = emailBind;
	}

	public String getQuestionBind() {
		return questionBind;
	}

	public void setQuestionBind(String questionBind) {
		this.questionBind = questionBind;
	}

	public String getOldpwd() {
		return oldpwd;
	}

	public void setOldpwd(String oldpwd) {
		this.oldpwd = oldpwd;
	}

	public String getNewpwd() {
		return newpwd;
	}

	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}

	public String getRepwd() {
		return repwd;
	}

	public void setRepwd(String repwd) {
		this.repwd = repwd;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoneActiveKey() {
		return phoneActiveKey;
	}

	public void setPhoneActiveKey(String phoneActiveKey) {
		this.phoneActiveKey = phoneActiveKey;
	}

	public String getCheckStr() {
		return checkStr;
	}

	public void setCheckStr(String checkStr) {
		this.checkStr = checkStr;
	}

	public String getRegMethod() {
		return regMethod;
	}

	public void setRegMethod(String regMethod) {
		this.regMethod = regMethod;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getIsFast() {
		return isFast;
	}

	public void setIsFast(String isFast) {
		this.isFast = isFast;
	}
	public String getActivateCode() {
		return activateCode;
	}

	/**
	 * The parameter is named activationCode but is stored in activateCode, which is sent under
	 * that name.
	 */
	public void setActivateCode(String activationCode) {
		this.activateCode = activationCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getNeedActivate() {
		return needActivate;
	}

	public void setNeedActivate(String needActivate) {
		this.needActivate = needActivate;
	}
	
	public void setMedia(String media) {
		this.media = media;
	}
	
	public String getMedia() {
		return media;
	}

    /**
     * Stored only on the bean; none of these three setters affects the request body.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setWarnCount(String warnCount) {
        this.warnCount = warnCount;
    }

    public void setWarnEndDate(String warnEndDate) {
        this.warnEndDate = warnEndDate;
    }

    public String getStatus() {
        return status;
    }

    public String getWarnCount() {
        return warnCount;
    }

    public String getWarnEndDate() {
        return warnEndDate;
    }
}
