/*
 * Stand-in for the WeChat SDK's response: the WeChat app's result code and text.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;

    /**
     * Only three codes are defined here; WeChat's SDK also has -1, -3 and -5.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
