/*
 * Contract with a single share call taking a string-to-string map.
 */
package com.privirix.sdk.addition;

import java.util.Map;

public interface IShareSupport {
    void share(Map<String, String> info);
}
