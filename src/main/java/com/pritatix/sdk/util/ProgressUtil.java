/*
 * Keeps at most one each of three indeterminate progress dialogs in static fields. Each show
 * method first dismisses the dialog of its own kind, so a second show replaces the first rather
 * than stacking over it. Every dismiss goes through close. The kinds differ only in cancelling:
 * the general dialog can be cancelled only when a listener is given, the pay tip never, and the
 * WeChat pay tip always.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The SDK's waiting dialogs: the progress dialog, the pay tip and the WeChat pay tip, one of each.
 */
public class ProgressUtil {
    /** The title of a waiting dialog. */
    public static final String TOP = "提示";
    private static ProgressDialog progressDialog;
    private static ProgressDialog payTip;
    private static ProgressDialog wechatPayTip;

    public static void show(Context context, String title, String message, DialogInterface.OnCancelListener cancelListener) {
        dismiss();
        // Cancelable is tied to the listener: with null, Back cannot close the dialog; with a
        // listener, Back closes it and the listener is told.
        progressDialog = ProgressDialog.show(context, title, message, true, cancelListener != null, cancelListener);
    }

    public static void dismiss() {
        progressDialog = close(progressDialog);
    }

    public static void showPayTip(Activity activity, String message) {
        dismissPayTip();
        payTip = ProgressDialog.show(activity, null, message, true, false);
    }

    public static void dismissPayTip() {
        payTip = close(payTip);
    }

    public static void showWechatPayTip(Activity activity, String message, DialogInterface.OnCancelListener cancelListener) {
        dismissWechatPayTip();
        wechatPayTip = ProgressDialog.show(activity, null, message, true, true, cancelListener);
    }

    public static void dismissWechatPayTip() {
        wechatPayTip = close(wechatPayTip);
    }

    /**
     * Always returns null, so callers clear their field whether or not a dialog was on screen; one
     * already gone, such as a cancelled one, is left alone.
     */
    private static ProgressDialog close(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return null;
    }
}
