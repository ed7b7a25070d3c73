/*
 * Callback that receives each account event as an event kind, an integer result code and string
 * key/value data.
 */
package com.privirix.sdk.qcplatform;

import java.util.Map;

public interface QCPlatformHandle {
    enum QCPlatformEvent {
        Login, CancelLogin, Logout, Register, BindAcc, ModifyPwd, SendCode
    }

    void handleEvent(QCPlatformEvent evt, int code, Map<String, String> data);

}
