/*
 * Adds static helpers to Toolkit for Lua callbacks, toasts, paths, device facts and exiting. All
 * except callLuaCallBack and postErrorLog work through the inherited currentActivity, which must
 * be set before they are called. Lua results go through sCallLuaInterface, which code outside this
 * class assigns.
 */
package com.privirix.sdk.Toolkit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.CallLuaInterface;
import com.privirix.sdk.qcplatform.util.Toolkit;

/**
 * The game's tool class: Toolkit's members, plus the Lua callback and the device facts that the
 * delegates and the Lua bridge ask for.
 */
public class ToolUtil extends Toolkit {
	/** Set by the game activity; results for Lua go through it. */
	public static CallLuaInterface sCallLuaInterface = null;

	public static void callLuaCallBack(String funcName, String funcParam) {
		// A result sent before the interface is assigned is logged and dropped, not queued.
		if (sCallLuaInterface == null) {
			Log.e(TAG, "callLuaCallBack: no Lua interface for " + funcName);
			return;
		}
		sCallLuaInterface.callLuaGlobalFunctionWithString(funcName, funcParam);
	}

	public static void ShowMessage(final String msg) {
		// The toast is posted to the UI thread so any thread may call this. It uses the
		// application context.
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(currentActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void postErrorLog(String tag, String msg) {
		Log.e(tag, msg);
	}

	/** The engine's writable path: the app's files folder, with a trailing "/". */
	public static String getWritablePath() {
		// The trailing slash lets callers append a file name directly.
		return currentActivity.getFilesDir().getAbsolutePath() + "/";
	}

	/** 0: no network, 1: Wi-Fi, 2, 3 or 4: a mobile network of that generation. */
	public static int getNetworkClass() {
		ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// GPRS, EDGE, CDMA, 1xRTT and iDEN give 2; LTE and NR give 4. Every other subtype,
		// including unknown ones such as HSPA, falls to the default of 3.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return 4;
		default:
			return 3;
		}
	}

	private static WifiInfo getWifiInfo() {
		// The Wi-Fi service is taken from the application context, not the activity.
		WifiManager wm = (WifiManager) currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo();
	}

	public static String getMacAddress() {
		return getWifiInfo().getMacAddress();
	}

	public static String getIPAddress() {
		int ip = getWifiInfo().getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	public static String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (SecurityException e) {
			Log.w(TAG, "getIMEI: " + e.getMessage());
			return null;
		}
	}

	public static void exitSystem() {
		currentActivity.finish();
		// The process is killed straight after finish is requested, so the activity's later
		// lifecycle callbacks are not awaited.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
