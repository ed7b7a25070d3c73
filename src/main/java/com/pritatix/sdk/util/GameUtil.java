package com.pritatix.sdk.util;

import java.security.SecureRandom;

/**
 * Check codes for the mails that the SDK sends.
 */
public class GameUtil {
    private static final SecureRandom random = new SecureRandom();

    /** A six-digit check code. */
    public static String createCheckMa() {
        // nextInt(900000) gives 0..899999, so the code is 100000..999999, never with a leading
        // zero.
        return String.valueOf(100000 + random.nextInt(900000));
    }
}
