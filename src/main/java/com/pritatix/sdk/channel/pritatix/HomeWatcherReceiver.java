/*
 * Reacts only to the broadcast that closes system dialogs when its reason is the Home key. It then
 * looks up the SDK page currently on top and, if that page was started with extras, saves the
 * page's type string as the last page in PritatixActivityUtils.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;

/**
 * Watches the Home key while an SDK page shows, and remembers that page, so that the service's
 * onResume opens it again.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action or reason returns here. Comparing constant-first means a missing reason
        // extra is just a mismatch rather than a NullPointerException.
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                || !SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            return;
        }
        Activity page = PritatixActivityUtils.getSdkActivity();
        if (page != null && page.getIntent().getExtras() != null) {
            String type = page.getIntent().getExtras().getString(ConstantUtil.TYPE);
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "Home键: 记住页面 " + type);
            PritatixActivityUtils.setLastPage(type);
        }
    }
}
