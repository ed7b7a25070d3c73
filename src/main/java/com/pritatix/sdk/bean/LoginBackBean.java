/*
 * Carries the result of a login as plain strings: open key, pay token, user id and key, pf values,
 * status and status code, session data, token, bind flag, user and nick names, game and channel
 * number. It has no logic beyond getters and setters. objToStr gives a JSON form through
 * ObjectUtil, and toString gives a bracketed key=value form for logs. The two outputs differ in
 * format but both expose the token and keys as plain text.
 */
package com.pritatix.sdk.bean;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.util.ObjectUtil;

public class LoginBackBean {
	public LoginBackBean() {
		super();
		// The comparison is always false because a class literal is never null; the branch exists
		// only to reference AntilazyLoad from this constructor.
		if (AntilazyLoad.class == null) {
			System.out.println(AntilazyLoad.class);
		}
	}



	/**
	 * None of the eighteen fields is set in the constructor, so each stays null until its setter
	 * runs; status and statusCode are separate values and neither is derived from the other.
	 */
	private String openKey;
	private String payToken;
	private String userId;
	private String userKey;

	private String pf;
	private String pfKey;
	private String status;
	private String type;
	private String memo;
	private String sessionId;
	private String sessionType;
	private String statusCode;
	private String token;
	private String bind;
	private String userName;
	private String nickName;
	private String game;
	private String channelNo; // 渠道号

	public String getBind() {
		return bind;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public String getGame() {
		return game;
	}

	public String getMemo() {
		return memo;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOpenKey() {
		return openKey;
	}

	public String getPayToken() {
		return payToken;
	}

	public String getPf() {
		return pf;
	}

	public String getPfKey() {
		return pfKey;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSessionType() {
		return sessionType;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getToken() {
		return token;
	}

	public String getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserKey() {
		return userKey;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Serializes the whole bean, null fields included or skipped as ObjectUtil decides, rather
	 * than the hand-built text of toString.
	 */
	public String objToStr() {
		return ObjectUtil.getObjectToJsonString(this); // Json字符串
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOpenKey(String openKey) {
		this.openKey = openKey;
	}

	public void setPayToken(String payToken) {
		this.payToken = payToken;
	}

	public void setPf(String pf) {
		this.pf = pf;
	}

	public void setPfKey(String pfKey) {
		this.pfKey = pfKey;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSessionType(String sessionType) {
		this.sessionType = sessionType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		// Lists all eighteen fields in declaration order; a field never set prints as the word
		// null.
		return "LoginBackBean [openKey=" + openKey + ", payToken=" + payToken
				+ ", userId=" + userId + ", userKey=" + userKey + ", pf=" + pf
				+ ", pfKey=" + pfKey + ", status=" + status + ", type=" + type
				+ ", memo=" + memo + ", sessionId=" + sessionId
				+ ", sessionType=" + sessionType + ", statusCode=" + statusCode
				+ ", token=" + token + ", bind=" + bind + ", userName="
				+ userName + ", nickName=" + nickName + ", game=" + game
				+ ", channelNo=" + channelNo + "]";
	}



	
	
	
}
