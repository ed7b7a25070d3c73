/*
 * An Activity that, when created, queries the system telephony service for call, cell, network,
 * SIM, subscriber and voicemail properties, keeping each string result in a local variable of
 * onCreate.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.hack.AntilazyLoad;

import java.util.List;

public class TelManager extends Activity{

	public TelManager()
	{
		// A class literal is never null, so nothing is printed; the constructor only refers to
		// AntilazyLoad.
		if(AntilazyLoad.class == null)
			System.out.println(AntilazyLoad.class);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getSystemService returns Object, hence the cast. Identifier getters such as getDeviceId
		// and getSubscriberId throw SecurityException unless the app holds the phone-state
		// permission.
		TelephonyManager mTelManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		mTelManager.getCallState();
		mTelManager.getCellLocation();
		String deviceId = mTelManager.getDeviceId();
		String softVersion = mTelManager.getDeviceSoftwareVersion();
		String lineNumber = mTelManager.getLine1Number();
		List<NeighboringCellInfo> conbCellInfo = mTelManager.getNeighboringCellInfo();
		String networkCountry = mTelManager.getNetworkCountryIso();
		String networkOperator = mTelManager.getNetworkOperator();
		String networkOperatorName = mTelManager.getNetworkOperatorName();
		mTelManager.getNetworkType();
		mTelManager.getPhoneType();
		String simCountry = mTelManager.getSimCountryIso();
		String simOperator = mTelManager.getSimOperator();
		String simOperatorName = mTelManager.getSimOperatorName();
		String simSeriNum = mTelManager.getSimSerialNumber();
		mTelManager.getSimState();
		String subscriberId = mTelManager.getSubscriberId();
		mTelManager.getVoiceMailAlphaTag();
		String voiceMailNum = mTelManager.getVoiceMailNumber();
		mTelManager.hasIccCard();
		mTelManager.isNetworkRoaming();
	}
}
