/*
 * Holds a reply's status, error message and erron code as strings, and turns itself into a JSON
 * string through ObjectUtil.
 */
package com.pritatix.sdk.bean;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.util.ObjectUtil;

public class BackBean {
	public BackBean() {
		super();
		// A class literal is never null, so the print never runs; the test only makes the
		// constructor reference AntilazyLoad.
		if (AntilazyLoad.class == null) {
			System.out.println(AntilazyLoad.class);
		}
	}

	private String status;
	private String errmsg;
	private String erron;

	public String getErrmsg() {
		return errmsg;
	}

	public String getErron() {
		return erron;
	}

	public String getStatus() {
		return status;
	}

	public String objToStr() {
		return ObjectUtil.getObjectToJsonString(this); // Json字符串
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setErron(String erron) {
		this.erron = erron;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
