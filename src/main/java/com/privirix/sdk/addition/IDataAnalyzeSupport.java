/*
 * Contract for recording one event described by a string-to-string map.
 */
package com.privirix.sdk.addition;

import java.util.Map;

/**
 * Data Collect
 */
public interface IDataAnalyzeSupport {
    void recordEvent(Map<String, String> info);
}
