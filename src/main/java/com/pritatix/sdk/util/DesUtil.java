package com.pritatix.sdk.util;

/**
 * DESPlus with the config's one-call decryption.
 */
public class DesUtil extends DESPlus {
    public DesUtil(String key) throws Exception {
        super(key);
    }

    /** The decrypted text, or null when there is none or it does not decrypt under the key. */
    public static String desDecrypt(String data, String key) {
        if (data == null) {
            return null;
        }
        try {
            // A wrong key, bad hex or bad padding all end here as null, the same as no data.
            return new DesUtil(key).decrypt(data);
        } catch (Exception e) {
            BaseUtil.logErrorMsg("DesUtil", "decrypt failed", e);
            return null;
        }
    }
}
