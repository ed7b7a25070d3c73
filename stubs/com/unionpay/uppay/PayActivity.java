/*
 * Stand-in for the UnionPay plug-in's pay screen. Nothing is paid here: it answers "cancel" (the
 * user closed the screen), or "fail" for an order without a transaction number (tn). Only a
 * test's own call may set the next answer otherwise (nextPayResult); it is used once.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PayActivity extends Activity {
    public static volatile String nextPayResult = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payResult = "fail";
        if (!TextUtils.isEmpty(getIntent().getStringExtra("tn"))) {
            payResult = nextPayResult;
            nextPayResult = "cancel";
        }
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        setResult(RESULT_OK, data);
        finish();
    }
}
