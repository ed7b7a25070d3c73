/*
 * Produces an RSA signature for a text: a Base64 PKCS#8 private key is decoded, the text's UTF-8
 * bytes are signed with SHA-1 and RSA, and the signature is returned as Base64.
 */
package com.pritatix.sdk.channel.pritatix.pay.alipay;

import com.hack.AntilazyLoad;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 功能描述：用RSA私钥对原文签名
 *
 */
public class SignUtils {
    /**
     * A class literal is never null, so the print never runs; the test only makes this class refer
     * to AntilazyLoad.
     */
    public SignUtils() {
        // 防懒加载
        if (AntilazyLoad.class == null) {
            System.out.println(AntilazyLoad.class);
        }
    }

    	private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static final String DEFAULT_CHARSET = "UTF-8";


    /**
     * Returns null instead of throwing when any step fails, such as a key that is not valid Base64
     * or not PKCS#8, or a null content, so callers must check for null.
     */
    public static String sign(String content, String privateKey) {
        //将私钥字符串转化为PrivateKey对象
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            //转为Signature对象
            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            signature.update(content.getBytes(DEFAULT_CHARSET));

            //转为signature字节数组
            byte[] signed = signature.sign();

            //转化为字符串并返回
            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
