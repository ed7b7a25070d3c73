/*
 * Stand-in for the Alipay SDK's PayTask. The Alipay app and its service are not here, so a pay
 * answers as when the user leaves the cashier without paying: resultStatus 6001 (cancelled).
 * Order data without an order number or a signature answers 4001 (bad order data). Only a test's
 * own call may set the next answer otherwise (nextResultStatus); it is used once.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static final String TAG = "PayTask";
    public static final String CANCELLED = "6001";

    /** The status that the next well-formed pay answers; back to CANCELLED after it. */
    public static volatile String nextResultStatus = CANCELLED;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String payInfo) {
        String status;
        String memo;
        String result = "";
        if (activity == null || payInfo == null || !payInfo.contains("out_trade_no=\"")
                || !payInfo.contains("&sign=\"") || payInfo.contains("&sign=\"\"")) {
            status = "4001";
            memo = "订单参数错误";
        } else {
            status = nextResultStatus;
            nextResultStatus = CANCELLED;
            memo = "9000".equals(status) ? "处理成功" : CANCELLED.equals(status) ? "用户中途取消" : "支付未完成";
            if ("9000".equals(status)) {
                result = payInfo + "&success=\"true\"";
            }
        }
        Log.i(TAG, "pay " + payInfo + " -> " + status);
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    /** No Alipay account is signed in on this device. */
    public boolean checkAccountIfExist() {
        return false;
    }

    /**
     * This returns a fixed text, not the Alipay SDK's version string.
     */
    public String getVersion() {
        return "stand-in";
    }
}
