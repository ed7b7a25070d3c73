package com.privirix.sdk.qcplatform.util;

import org.apache.http.message.BasicNameValuePair;

/**
 * A request parameter (name and value) for Toolkit.ToWebService and Toolkit.MakeSign.
 */
public class KeyValuePair extends BasicNameValuePair {

	/**
	 * The name and value go straight to BasicNameValuePair, with nothing added.
	 */
	public KeyValuePair(String name, String value) {
		super(name, value);
	}
}
