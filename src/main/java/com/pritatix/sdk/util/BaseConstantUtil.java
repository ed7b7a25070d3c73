package com.pritatix.sdk.util;

/**
 * Status codes of the results that the SDK hands to the game, and of the server's replies.
 */
public class BaseConstantUtil {
    /** The result's status: done. */
    public static final String STATUS_SUCCESS = "1";
    /** The result's status: failed. */
    public static final String STATUS_FAIL = "0";
    /** Registered, but the account must be activated first. */
    public static final String STATUS_NEED_ACTIVATE = "2";
    /** The user cancelled the login check. */
    public static final String STATUS_LOGIN_USER_CANCLE = "-1";
    /** The login request got no reply. */
    public static final String STATUS_LOGIN_RETURN_NULL = "-2";
    /** The login reply could not be read. */
    public static final String STATUS_LOGIN_DATA_PARSE_EXCEPTION = "-3";
    /** The status of a successful server reply. */
    public static final String HTTP_RESULT_SUC = "1";
    /** The key of the result in the SDK activity's result bundle. */
    public static final String RESULT = "result";
    /** The result code of an SDK page that is closed without a result. */
    public static final int REQUEST_CODE_NO_BACK = 0;
}
