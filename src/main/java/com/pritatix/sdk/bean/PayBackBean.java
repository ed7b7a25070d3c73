/*
 * Holds the outcome of a payment as strings: status, ratio, money, extend info, order numbers, pay
 * channel details, provide state, and a result code with its message. Besides getters and setters
 * it only offers objToStr, which builds JSON through ObjectUtil. It does not override toString.
 */
package com.pritatix.sdk.bean;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.util.ObjectUtil;

public class PayBackBean {
	public PayBackBean() {
		super();
		// Never true, since a class literal cannot be null; it only puts a reference to
		// AntilazyLoad in the constructor.
		if (AntilazyLoad.class == null) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * Every field is a String, money and ratio included, so any numeric parsing is left to
	 * callers, and each one reads null until set.
	 */
	private String status;
	private String ratio;
	private String money;
	private String extendInfo;
	private String payNo;
	private String pritatixNo;
	private String payChannel;
	private String provideState;
	private String payChannelName;
	private String channelType;
	private String resultCode;
	private String resultMsg;
	

	public String getChannelType() {
		return channelType;
	}


	public String getExtendInfo() {
		return extendInfo;
	}

	public String getPritatixNo() {
		return pritatixNo;
	}

	public String getMoney() {
		return money;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public String getPayChannelName() {
		return payChannelName;
	}

	public String getPayNo() {
		return payNo;
	}

	public String getProvideState() {
		return provideState;
	}

	public String getRatio() {
		return ratio;
	}
	
	public String getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * This is the only text form of the bean, because toString is inherited from Object.
	 */
	public String objToStr() {
		return ObjectUtil.getObjectToJsonString(this); // Json字符串
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}

	public void setPritatixNo(String pritatixNo) {
		this.pritatixNo = pritatixNo;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public void setPayChannelName(String payChannelName) {
		this.payChannelName = payChannelName;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	public void setProvideState(String provideState) {
		this.provideState = provideState;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
