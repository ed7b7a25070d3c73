package com.privirix.sdk.addition;

import java.util.Map;

/**
 * internal support for purchase
 */

public interface IPurchaseSupport {
    /**
     * Purchase parameters arrive as a string map.
     */
    void purchase(Map<String, String> data);
}
