/*
 * Finishes the given helperActivity when its back image is tapped, which closes the help screen.
 */
package com.pritatix.sdk.channel.pritatix;

import android.view.View;

class HelperBackListener implements View.OnClickListener {
	final helperActivity helper;

	HelperBackListener(helperActivity helper) {
		this.helper = helper;
	}

	public void onClick(View v) {
			helper.me.finish();
	}
}
