/*
 * Provides one shared location helper that checks location settings and permission, asks for fine
 * location permission, and gets a single high-accuracy position from the AMap client. Every
 * outcome is reported by name through ToolUtil.callLuaCallBack. init must run first: it stores the
 * activity and builds the client, and every other method except locationInit reads what it sets.
 * Permission state combines the system grant, the rationale flag and a "firstTimeLocation"
 * preference in "configuration", which requestPermissions clears before its first prompt. A
 * request starts the client on the UI thread, and mIsLocating blocks overlapping requests until
 * onLocationChanged clears it.
 */
package com.privirix.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.privirix.sdk.QCPermissionHelper;
import com.privirix.sdk.Toolkit.ToolUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationDelegate implements AMapLocationListener {
	private final String TAG = LocationDelegate.class.getSimpleName();
	private final String PREF_KEY_FIRST_LOCATION = "firstTimeLocation";
	/**
	 * Created lazily by getInstance; LocationDelegateHelper reaches the delegate only through it.
	 */
	private static LocationDelegate instance = null;
	private Activity mActivity = null;
	/**
	 * Seconds; getLocationOption multiplies by 1000, so the default 20 becomes a 20000 ms HTTP
	 * timeout.
	 */
	private int mTimeout = 20;
	/**
	 * True from startLocation until onLocationChanged runs; while set, requestLocation reports
	 * ERR_IN_LOCATING (ordinal 5) instead of starting again.
	 */
	private boolean mIsLocating = false;
	/**
	 * The one permission that every check and request in this class uses.
	 */
	private String mRequiredPermission = android.Manifest.permission.ACCESS_FINE_LOCATION;

	private AMapLocationClient mLocationClient = null;

	public static LocationDelegate getInstance() {
		if (instance == null) {
			instance = new LocationDelegate();
		}
		return instance;
	}

	/**
	 * Must run before any method but locationInit, since they read mActivity or mLocationClient;
	 * the client gets the application context, and this object becomes its listener.
	 */
	public void init(Activity activity, Boolean isDebug) {
		this.mActivity = activity;

		mLocationClient = new AMapLocationClient(mActivity.getApplicationContext());
		// The option object is built here with mTimeout as it is now; locationInit rebuilds it.
		mLocationClient.setLocationOption(getLocationOption());
		mLocationClient.setLocationListener(this);
	}

	/**
	 * Stores the timeout and, once init has built the client, gives the client a new option with it.
	 */
	public void locationInit(int timeout) {
		this.mTimeout = timeout;
		if (mLocationClient != null) {
			mLocationClient.setLocationOption(getLocationOption());
		}
	}

	/**
	 * True if either the GPS or the network provider is on; only both off gives false.
	 */
	public boolean isServiceEnabled() {
		LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return (isGpsEnabled || isNetEnabled);
	}

	/**
	 * Opens the system location settings screen with request code 0; the result goes to the
	 * activity's onActivityResult.
	 */
	public void enableService() {
		final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		mActivity.startActivityForResult(intent, 0);
	}

	/**
	 * Opens this app's details screen in system settings, the place left to grant a permission the
	 * system will no longer prompt for; request code 0.
	 */
	public void openPemissionSetting() {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
		intent.setData(uri);
		mActivity.startActivityForResult(intent, 0);
	}

	/**
	 * Granted gives GRANTED; not granted with a rationale gives DENIED; otherwise the preference
	 * decides: still true (never asked) gives NOT_DETERMINED, false gives DISABLED.
	 */
	public LocationPermissionStatus getPermissionStatus() {
		boolean granted = (ContextCompat.checkSelfPermission(mActivity, mRequiredPermission) == PackageManager.PERMISSION_GRANTED);
		LocationPermissionStatus status;
		if (granted) {
			status = LocationPermissionStatus.PERMISSION_GRANTED;
		} else {
			boolean shouldShowPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, mRequiredPermission);
			if (shouldShowPermissionRationale) {
				status = LocationPermissionStatus.PERMISSION_DENIED;
			} else {
				SharedPreferences prefs = mActivity.getSharedPreferences("configuration", Context.MODE_PRIVATE);
				// Defaults to true when absent; only requestPermissions writes false.
				boolean firstTime = prefs.getBoolean(PREF_KEY_FIRST_LOCATION, true);
				if (firstTime) {
					status = LocationPermissionStatus.PERMISSION_NOT_DETERMINED;
				} else {
					status = LocationPermissionStatus.PERMISSION_DISABLED;
				}
			}
		}
		return status;
	}

	/**
	 * Never prompts when already granted; it reports granted at once through the callback.
	 */
	public void requestPermissions() {
		try {
			if (isPermissionOK()) {
				ToolUtil.callLuaCallBack("onLocationPermissionGranted", "");
			} else {
				SharedPreferences prefs = mActivity.getSharedPreferences("configuration", Context.MODE_PRIVATE);
				boolean firstTime = prefs.getBoolean(PREF_KEY_FIRST_LOCATION, true);

				// A rationale means the user refused before but can still be asked, so it prompts
				// again without touching the preference.
				if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, mRequiredPermission)) {
					ActivityCompat.requestPermissions(mActivity, new String[]{mRequiredPermission}, QCPermissionHelper.REQUEST_CODE_LOCATION);
				} else if (firstTime) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(PREF_KEY_FIRST_LOCATION, false);
					editor.commit();
					ActivityCompat.requestPermissions(mActivity, new String[]{mRequiredPermission}, QCPermissionHelper.REQUEST_CODE_LOCATION);
				} else {
					// Not the first ask and no rationale: the system would show no dialog, so no
					// request is made and the disabled event is sent instead.
					ToolUtil.callLuaCallBack("onLocationPermissionDisabled", "");
				}
			}
		} catch (Exception e) {
			// Failures are only logged; no callback is sent.
			Log.e(TAG, "request permissions failed");
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the UI thread, so the result always arrives later through a callback, never as a
	 * return value.
	 */
	public void requestLocation() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(mIsLocating) {
						didLocationFailedWithError(LocationErrorCode.ERR_IN_LOCATING);
					} else if (!isPermissionOK()) {
						didLocationFailedWithError(LocationErrorCode.ERR_PERMISSION_DENIED);
					} else {
						// The flag is set only after startLocation returns; if it throws, the
						// catch prints it, the flag stays false and no failure callback is sent.
						mLocationClient.startLocation();
						mIsLocating = true;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Cleared first so that any callback, success or failure, lets the next requestLocation
		// start.
		mIsLocating = false;
		if(amapLocation != null) {
			int errorCode = amapLocation.getErrorCode();
			if (errorCode == AMapLocation.LOCATION_SUCCESS) {
				String log = String.format(Locale.getDefault(), "定位结果：(%f, %f, %f)", amapLocation.getLongitude(), amapLocation.getLatitude(), amapLocation.getAltitude());
				Log.d(TAG, log);
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("longitude", amapLocation.getLongitude());
					jsonObj.put("latitude", amapLocation.getLatitude());
					jsonObj.put("altitude", amapLocation.getAltitude());
					// Payload shape, for example
					// {"longitude":120.0,"latitude":30.0,"altitude":0.0}.
					ToolUtil.callLuaCallBack("onLocationSuccess", jsonObj.toString());
				} catch(JSONException e) {
					e.printStackTrace();
					didLocationFailedWithError(LocationErrorCode.ERR_LOCATION_FAILED);
				}
			} else {
				// Any non-success AMap code is reduced to ERR_LOCATION_FAILED (ordinal 1); the
				// AMap code itself is not passed on.
				didLocationFailedWithError(LocationErrorCode.ERR_LOCATION_FAILED);
			}
		} else {
			didLocationFailedWithError(LocationErrorCode.ERR_LOCATION_FAILED);
		}
	}

	/**
	 * Must be forwarded from the activity; the switch unboxes requestCode, so it must not be null,
	 * and codes other than REQUEST_CODE_LOCATION are ignored.
	 */
	public void onRequestPermissionsResult(Integer requestCode, String permissions[], Integer[] grantResults) {
		switch (requestCode) {
			case QCPermissionHelper.REQUEST_CODE_LOCATION: {
				Log.d(TAG, "LocationDelegate onRequestPermissionsResult:requestCode = " + requestCode);
				// an interrupted request delivers no results
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.d(TAG, "location permission granted");
					ToolUtil.callLuaCallBack("onLocationPermissionGranted", "");
				} else {
					Log.d(TAG, "location permission denied");
					ToolUtil.callLuaCallBack("onLocationPermissionDenied", "");

				}
				break;
			}
		}
	}

	/**
	 * Lifecycle hooks are empty; the client is neither stopped nor destroyed here.
	 */
	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/**
	 * Only GRANTED counts; NOT_DETERMINED, DENIED and DISABLED all give false.
	 */
	private boolean isPermissionOK() {
		return getPermissionStatus() == LocationPermissionStatus.PERMISSION_GRANTED;
	}

	/**
	 * Builds a fresh option each call from the current mTimeout.
	 */
	private AMapLocationClientOption getLocationOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mOption.setHttpTimeOut(mTimeout * 1000);
		mOption.setNeedAddress(false);
		// One fix per startLocation, so one onLocationChanged follows each start.
		mOption.setOnceLocation(true);
		// A static setter: it sets the protocol for all AMap options, not just mOption.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		mOption.setWifiScan(true);
		return mOption;
	}

	/**
	 * Sends the ordinal, for example {"errCode":3} for ERR_PERMISSION_DENIED, so reordering
	 * LocationErrorCode changes the numbers the receiver gets.
	 */
	private void didLocationFailedWithError(LocationErrorCode errorCode) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("errCode", errorCode.ordinal());
			ToolUtil.callLuaCallBack("onLocationFailed", jsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
