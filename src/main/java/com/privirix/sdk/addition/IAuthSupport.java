/*
 * Contract with two calls, auth and cancelAuth, each taking a string map.
 */
package com.privirix.sdk.addition;

import java.util.Map;

public interface IAuthSupport {
    void auth(Map<String, String> info);
    void cancelAuth(Map<String, String> info);
}
