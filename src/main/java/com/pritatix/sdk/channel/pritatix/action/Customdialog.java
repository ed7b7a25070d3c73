/*
 * A Dialog subclass: both constructors pass R.style.CustomDialog to Dialog, so every instance is
 * built with that style.
 */
package com.pritatix.sdk.channel.pritatix.action;

import android.app.Dialog;
import android.content.Context;

import com.pritatix.sdk.R;

public class Customdialog extends Dialog {

    public Customdialog(Context context, int theme) {
        super(context, R.style.CustomDialog);

    }

    public Customdialog(Context context) {
        super(context, R.style.CustomDialog);

    }
}
