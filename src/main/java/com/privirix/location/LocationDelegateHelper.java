/*
 * Static entry points that forward each call to the shared LocationDelegate, so callers never hold
 * the object. LocationDelegate.init must already have run for every call but locationInit, which
 * may come first because it only stores the timeout. getPermissionStatus returns the enum ordinal:
 * 0 not determined, 1 granted, 2 denied, 3 disabled.
 */
package com.privirix.location;

public class LocationDelegateHelper {
	public static void locationInit(int timeout) {
		LocationDelegate locationDelegate = LocationDelegate.getInstance();
		locationDelegate.locationInit(timeout);
	}

	public static boolean isServiceEnabled() {
		LocationDelegate locationDelegate = LocationDelegate.getInstance();
		return locationDelegate.isServiceEnabled();
	}

	public static void enableService() {
		LocationDelegate locationDelegate = LocationDelegate.getInstance();
		locationDelegate.enableService();
	}

	public static void openPemissionSetting() {
		LocationDelegate locationDelegate = LocationDelegate.getInstance();
		locationDelegate.openPemissionSetting();
	}

	public static int getPermissionStatus() {
		LocationDelegate locationDelegate = LocationDelegate.getInstance();
		LocationPermissionStatus ret = locationDelegate.getPermissionStatus();
		return ret.ordinal();
	}

	public static void requestPermissions() {
		LocationDelegate locationDelegate = LocationDelegate.getInstance();
		locationDelegate.requestPermissions();
	}

	public static void requestLocation() {
		LocationDelegate locationDelegate = LocationDelegate.getInstance();
		locationDelegate.requestLocation();
	}
}
