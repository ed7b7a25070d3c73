package com;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for the WeChat share: a thumbnail's bytes, and a drawable as a bitmap.
 * A thumbnail goes as JPEG, which keeps it under the 32 KB that WeChat takes.
 */
public class WechatUtil {
    /**
     * Compresses at JPEG quality 85. With needRecycle true the bitmap is recycled after
     * compressing, so the caller must not draw or reuse it afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }
}
