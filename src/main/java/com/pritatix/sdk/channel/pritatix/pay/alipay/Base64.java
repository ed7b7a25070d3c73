package com.pritatix.sdk.channel.pritatix.pay.alipay;

/**
 * Base64 for the RSA key and signature of the Alipay order, without line breaks.
 */
public final class Base64 {

    public static String encode(byte[] binaryData) {
        return android.util.Base64.encodeToString(binaryData, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String encoded) {
        // DEFAULT decoding accepts line breaks, so wrapped text decodes too, although encode never
        // wraps.
        return android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
    }
}
