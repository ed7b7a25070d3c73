package com.privirix.sdk.qcplatform.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM card's facts, as the telephony service gives them.
 */
public class SIMCardInfo {
	private final TelephonyManager telephonyManager;

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getNativePhoneNumber() {
		// Can be null or empty when the SIM holds no number.
		return telephonyManager.getLine1Number();
	}
}
