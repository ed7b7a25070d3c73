/*
 * Stand-in for the UnionPay plug-in's entry. It starts the plug-in's pay screen for a result, as
 * the real one does; that screen (com.unionpay.uppay.PayActivity, also a stand-in) gives the
 * answer back in the "pay_result" extra.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int REQUEST_CODE = 10;

    /**
     * Always returns PLUGIN_VALID, unlike UnionPay's, which reports a missing plug-in.
     */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo,
                               String mode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        Log.i("UPPayAssistEx", "startPay tn=" + orderInfo + " mode=" + mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }
}
