/*
 * Wraps a view built elsewhere in a dialog fragment that has no title bar and uses the
 * R.style.CustomDialog style.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatix.sdk.R;

/**
 * A dialog fragment that shows the view it is given (the portrait login pages).
 */
public class CustomDialog extends DialogFragment {
    private View view;

    /**
     * The framework needs this no-argument constructor to recreate the fragment. A fragment
     * recreated that way has no view, so onCreateView returns null.
     */
    public CustomDialog() {
    }

    public CustomDialog(View view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view shown again may still be attached to its old parent. Detaching it first avoids
        // the IllegalStateException thrown when a child that already has a parent is added.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
