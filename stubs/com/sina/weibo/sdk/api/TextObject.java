/*
 * Stand-in for the Weibo SDK's text content.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;

    boolean checkArgs() {
        return text != null && !text.isEmpty();
    }
}
