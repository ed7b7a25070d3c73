package com.pritatix.sdk.bean;

import org.apache.http.HttpEntity;

/**
 * A request to the SDK's servers: its URL, a message for the page, and its parameters (the form
 * body, and toString as "key=value&...").
 */
public abstract class HttpBean {
    protected String url;
    protected String message;

    public abstract HttpEntity getHttpEntity();

    /**
     * Returns the same field as getUrl, so setUrl changes what either one returns.
     */
    public String getHttpUrl() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
