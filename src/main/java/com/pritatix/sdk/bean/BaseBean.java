package com.pritatix.sdk.bean;

/**
 * The account server's reply: status ("success" or "error"), type (a code) and message (the
 * reply's data as JSON text, or the error's text).
 */
public class BaseBean {
    private String status;
    private String type;
    /**
     * On "success" message is JSON text to be parsed again. On "error" it is plain text, so don't
     * parse it blindly.
     */
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
