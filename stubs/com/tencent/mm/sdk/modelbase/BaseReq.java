/*
 * Stand-in for the WeChat SDK's request base: a transaction id and the argument check.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract boolean checkArgs();
}
