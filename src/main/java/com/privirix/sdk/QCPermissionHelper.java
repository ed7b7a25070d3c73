/*
 * Request codes for permission prompts; LocationDelegate asks with 124 and matches it.
 */
package com.privirix.sdk;

public class QCPermissionHelper {
    public static final int REQUEST_CODE_ACCOUNTS = 123;
	public static final int REQUEST_CODE_LOCATION = 124;
}
