/*
 * Declares event-name string constants and one callback, handleEvent, that receives a sub-name, an
 * integer code and a string-to-string map of extra data.
 */
package com.privirix.sdk.addition;

import java.util.Map;

/**
 * Internal support for addition event handle
 */

public interface IAdditionEventHandle {
    String EVENT_AUTH = "auth";
    String EVENT_CANCELAUTH = "cancelauth";
    String EVENT_PURCHASE = "purchase";
    String EVENT_SHARE = "share";
    String EVENT_INIT = "init";
    String EVENT_SETTING = "setting";

    String EVENT_NATIVE = "native";
    String EVENT_QUERY = "query";

    void handleEvent(String subName, int code, Map<String, String> extraData);
}
