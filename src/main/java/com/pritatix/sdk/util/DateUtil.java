package com.pritatix.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates from text.
 */
public class DateUtil {
    /** The date that the text gives in the pattern, or null. */
    public static Date getDateFromString(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // A new format on each call, since SimpleDateFormat is not thread-safe. A bad pattern
            // also gives null.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (Exception e) {
            return null;
        }
    }
}
