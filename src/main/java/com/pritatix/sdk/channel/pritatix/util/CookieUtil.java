package com.pritatix.sdk.channel.pritatix.util;

import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.DESPlus;

/**
 * The protocol's cookies: "|"-joined fields, the last one the time (ms), DES-encrypted under the
 * mobile key (DESPlus, hex).
 */
public class CookieUtil {
    /** The login cookie of an account: sid|time. */
    public static String encryptMobileCookie(String sid, String key) {
        // Every cookie ends in the current time, so the same fields give a different cookie on
        // each call.
        return encryptMsg(sid + "|" + System.currentTimeMillis(), key);
    }

    /** The cookie of a page's code request: code|time. */
    public static String encryptMobileCodeCookie(String code, String key) {
        return encryptMsg(code + "|" + System.currentTimeMillis(), key);
    }

    /** The message encrypted under the key, or null when it can't be. */
    public static String encryptMsg(String msg, String key) {
        try {
            return new DESPlus(key).encrypt(msg);
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "encryptMsg failed", e);
            return null;
        }
    }

    /** The cookie of an order: sid|game|money|time. */
    public static String createPayCookie(String sid, String game, String money) {
        // sid, game and money must not hold "|", or the fields split in the wrong places. Returns
        // null when encryption fails.
        return encryptMsg(sid + "|" + game + "|" + money + "|" + System.currentTimeMillis(), ConstantUtil.mobileKey);
    }

    /** The cookie of an order search: sid|time. */
    public static String createSearchOrderCookie(String sid) {
        // Same sid|time format as the login cookie, under the fixed mobile key.
        return encryptMobileCookie(sid, ConstantUtil.mobileKey);
    }
}
