/*
 * Stand-in for the Weibo SDK's link content: the page, its texts and a thumbnail.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        thumbData = ImageObject.compress(bitmap);
    }

    boolean checkArgs() {
        return identify != null && !identify.isEmpty() && actionUrl != null && !actionUrl.isEmpty()
                && thumbData != null && thumbData.length > 0;
    }
}
