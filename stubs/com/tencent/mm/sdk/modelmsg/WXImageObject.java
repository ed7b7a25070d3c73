/*
 * Stand-in for the WeChat SDK's image content: the image's data, or the path of a local file
 * (which the WeChat app reads, so the file must be there).
 */
package com.tencent.mm.sdk.modelmsg;

import java.io.File;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public boolean checkArgs() {
        return (imageData != null && imageData.length > 0)
                || (imagePath != null && new File(imagePath).isFile());
    }
}
