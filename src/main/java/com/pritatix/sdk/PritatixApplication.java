/*
 * Sets up HotFix and applies any launch patch while the Application's base context is being
 * attached.
 */
package com.pritatix.sdk;

import android.app.Application;
import android.content.Context;

import com.pritatix.hotfix.HotFix;
import com.pritatix.sdk.util.HotFixUtil;

public class PritatixApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		// The super call comes first so this Application already has its base context when
		// HotFix.init and the patch step receive it.
		super.attachBaseContext(base);
		HotFix.init(this);
		HotFixUtil.applyPatchOnLaunch(this);
	}
}
