/*
 * Gives a welcome web page, through a JavaScript bridge, the username fixed at construction.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.webkit.JavascriptInterface;

public class WelcomeObject {
	private String username;

	public WelcomeObject(String username) {
		this.username = username;
	}

	
	@JavascriptInterface
	public String getUsername() {
		return this.username;
	}

}
