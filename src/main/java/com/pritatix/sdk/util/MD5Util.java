/*
 * Streams the file through an MD5 digest in 8 KB chunks and returns lower-case hex. On any
 * failure, including a missing file, it logs the error and returns null.
 */
package com.pritatix.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file, as lower-case hex.
 */
public class MD5Util {
    public static String getMD5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    digest.update(buf, 0, n);
                }
            } finally {
                // Closing in finally frees the file handle even when a read throws partway
                // through.
                in.close();
            }
            return StringUtil.toLowerHex(digest.digest());
        } catch (Exception e) {
            BaseUtil.logErrorMsg("MD5Util", "getMD5 failed", e);
            return null;
        }
    }
}
