/*
 * Contract with a single push call taking a string-to-string map.
 */
package com.privirix.sdk.addition;

import java.util.Map;

/**
 * Push interface define
 */

public interface IPushSupport {
    void push(Map<String, String> info);
}
