/*
 * Mutable holder for the fields an HTTP reply can carry: session id, user name and password,
 * cookie, bind details, payment numbers, key, a payment web URL, a warning end date and a type. A
 * static helper turns a numeric erron string into a message for the user. Every field is set only
 * through its setter, so callers read null, or 0 for result, for anything the reply did not fill
 * in. toString prints every field except warnEndDate and type, including userpwd as plain text.
 */
package com.pritatix.sdk.bean;

import com.hack.AntilazyLoad;

public class HttpReturnBean {

	/**
	 * Starts at 0 and stays there unless setResult is called; nothing else in this class changes
	 * it.
	 */
	private int result = 0;
	private String sid;
	private String username;
	private String message;
	private String status;
	private String userpwd;
	private String cookie;
	private String bind;
	private String payno;
	private String leitingno;
	private String key;
	private String isFast;
	private String bindUsername; //用户的邦定用户名
	private String bindPhone;//绑定的手机号码

	private String mweb_url;
	private String warnEndDate;
	private String type;
	
	public HttpReturnBean() {
		super();
		// A class literal is never null, so this branch never runs; its only effect is that the
		// constructor refers to AntilazyLoad.
		if (AntilazyLoad.class == null) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * Maps the erron code to a fixed Chinese message; the text is not read from any resource file.
	 */
	public static String getReturnMessage(String erron) {
		// This fallback embeds the raw erron and is kept only when no case matches, for example
		// "9" returns it with "9" inside the brackets.
		String message = "出现异常(" + erron + ")，请尝试联系客服";

		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric input such
		// as " 4", so callers must pass a plain integer string; "+5" parses to 5 and gives the
		// user-name message.
		switch (Integer.parseInt(erron)) {
		case 1:
			message = "成功";
			break;
		case 2:
			message = "所属游戏不能为空";
			break;
		case 3:
			message = "手机码不能为空";
			break;
		case 4:
			message = "密码错误";
			break;
		case 5:
			message = "用户名错误";
			break;
		case 6:
			message = "账号已经存在";
			break;
		case 7:
			message = "您输入有误，请重新尝试";
			break;
		case 8:
			message = "校验失败,请同步手机时间，再重新尝试。";
			break;
		case 10:
			message = "该游戏不存在。";
			break;
		case 0:
			message = "快速注册失败";
			break;
		// The negative codes -100 and -110 and the large codes 999 and 1000 are matched exactly
		// like the small ones; unlisted values fall through to the fallback.
		case -100:
			message = "网络异常，请稍后重试";
			break;
		case 999:
			message = "该账号被封停";
			break;
		case 1000:
			message = "您当前网络问题，请切换网络重试。";
			break;
		case -110:
			message = "当前运营商网络问题，请切换网络重试。";
			break;
		}
		return message;
	}

	public String getBind() {
		return bind;
	}


	public String getBindPhone() {
		return bindPhone;
	}



	public String getBindUsername() {
		return bindUsername;
	}
	


	public String getCookie() {
		return cookie;
	}

	public String getIsFast() {
		return isFast;
	}

	public String getKey() {
		return key;
	}

	public String getLeitingno() {
		return leitingno;
	}

	public String getMessage() {
		return message;
	}

	public String getMweb_url() {
		return mweb_url;
	}

	public String getPayno() {
		return payno;
	}

	public int getResult() {
		return result;

	}

	public String getSid() {
		return sid;
	}

	public String getStatus() {
		return status;
	}
	public String getType() {
		return type;
	}
	public String getUsername() {
		return username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public String getWarnEndDate() {
		return warnEndDate;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public void setBindUsername(String bindUsername) {
		this.bindUsername = bindUsername;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setIsFast(String isFast) {
		this.isFast = isFast;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLeitingno(String leitingno) {
		this.leitingno = leitingno;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMweb_url(String mweb_url) {
		this.mweb_url = mweb_url;
	}

	public void setPayno(String payno) {
		this.payno = payno;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public void setWarnEndDate(String warnEndDate) {
		this.warnEndDate = warnEndDate;
	}

	@Override
	public String toString() {
		return "HttpReturnBean [result=" + result + ", sid=" + sid
				+ ", username=" + username + ", message=" + message
				+ ", status=" + status + ", userpwd=" + userpwd + ", cookie="
				+ cookie + ", bind=" + bind + ", payno=" + payno
				+ ", leitingno=" + leitingno + ", key=" + key + ", isFast="
				+ isFast + ", bindUsername=" + bindUsername + ", bindPhone="
				+ bindPhone + ", mweb_url=" + mweb_url + "]";
	}
}
