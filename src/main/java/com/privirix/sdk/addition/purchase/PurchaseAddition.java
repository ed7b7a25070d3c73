package com.privirix.sdk.addition.purchase;

import android.os.Bundle;

import com.privirix.sdk.QCAddition;

/**
 * The purchase addition (manifest meta-data "Addition_Purchase"): when the game activity is
 * created it loads the purchase list that PurchaseUtil's lookups read.
 */
public class PurchaseAddition extends QCAddition {
	@Override
	public void onCreate(Bundle args) {
		// Runs every time the game activity is created; args is not read.
		PurchaseUtil.init();
	}
}
