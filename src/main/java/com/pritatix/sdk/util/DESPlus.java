package com.pritatix.sdk.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) under the first 8 bytes of the key; the cipher text is written as
 * lower-case hex. The protocol's passwords, cookies and keys use it.
 */
public class DESPlus {
    /**
     * Cipher objects are not thread-safe, so one DESPlus must not be shared across threads.
     */
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    public DESPlus(String key) throws Exception {
        // DESKeySpec reads only the first 8 bytes of the UTF-8 key and throws if there are fewer.
        Key desKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
        encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, desKey);
        decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, desKey);
    }

    public String encrypt(String text) throws Exception {
        return StringUtil.toLowerHex(encryptCipher.doFinal(text.getBytes("UTF-8")));
    }

    public String decrypt(String hex) throws Exception {
        // Expects even-length hex in either case. An odd last digit is dropped, and a non-hex pair
        // throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(decryptCipher.doFinal(bytes), "UTF-8");
    }
}
