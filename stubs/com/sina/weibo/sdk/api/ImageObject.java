/*
 * Stand-in for the Weibo SDK's image content: the bitmap, compressed.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = compress(bitmap);
    }

    static byte[] compress(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /**
     * Only requires non-empty data here; the Weibo SDK also rejects image data over its size
     * limit.
     */
    boolean checkArgs() {
        return imageData != null && imageData.length > 0;
    }
}
