/*
 * Holds the reply to an order-creation request: the new order number, a status and a message, each
 * null until its setter runs. Unlike the other beans it has neither objToStr nor toString.
 */
package com.pritatix.sdk.bean;

import com.hack.AntilazyLoad;

public class PayCreateOrderBackBean {
    public PayCreateOrderBackBean() {
        super();
        // The check is always false because a class literal is never null; it keeps a reference to
        // AntilazyLoad in the constructor.
        if (AntilazyLoad.class == null) {
            System.out.println(AntilazyLoad.class);
        }
    }

    private String pritatixNo; // 乐堂订单号
    private String status;
    private String message;

    public String getPritatixNo() {
        return pritatixNo;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setPritatixNo(String pritatixNo) {
        this.pritatixNo = pritatixNo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
