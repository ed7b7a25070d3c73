/*
 * Static helpers that read app and device data through the shared currentActivity, convert between
 * JSON and string maps, send form-encoded HTTP requests and build MD5 signatures. currentActivity
 * must be assigned before any method that needs a Context is called. The device UUID and the
 * SIMCardInfo instance are created on first use and then held in static fields. MakeSign builds a
 * string from selected NameValuePair entries and hashes it with stringToMD5.
 */
package com.privirix.sdk.qcplatform.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Toolkit {
	public final static String TAG = "ToolUtil";
	/**
	 * Must be set before use. Most helpers call methods on it, so while it is null they throw, or
	 * return null where every exception is caught.
	 */
	public static Activity currentActivity = null;
	protected static UUID uuid = null;
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	protected static SIMCardInfo simcard_info = null;

	public static String GetBundleVersion() {
		String version = null;
		PackageInfo pi;
		try {

			pi = currentActivity.getPackageManager().getPackageInfo(
					currentActivity.getPackageName(), 0);
			version = pi.versionName;
		} catch (NameNotFoundException e) {
		}
		return version;
	}

	public static int GetBundleVersionCode() {
		int code = 0;
		PackageInfo pi;
		try {

			pi = currentActivity.getPackageManager().getPackageInfo(
					currentActivity.getPackageName(), 0);
			code = pi.versionCode;
		} catch (NameNotFoundException e) {
		}
		return code;
	}

	public static String GetDeviceUUID() {

		// Computed once per process, trying in order the stored preference, then ANDROID_ID, then
		// the telephony device ID, then a random UUID. The result is saved, so later launches
		// reuse it.
		if (uuid == null) {
			Context context = currentActivity;
			final SharedPreferences prefs = context.getSharedPreferences(
					PREFS_FILE, Context.MODE_PRIVATE);
			// Cache the device ID.
			String id = prefs.getString(PREFS_DEVICE_ID, null);
			if (id != null) {
				// Use the cached value.
				uuid = UUID.fromString(id);
			} else {
				final String androidId = Secure.getString(
						context.getContentResolver(), Secure.ANDROID_ID);
				try {
					// Skips a null ANDROID_ID and one specific excluded value, and falls back to
					// the telephony ID.
					if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
						uuid = UUID.nameUUIDFromBytes(androidId
								.getBytes("utf8"));
					} else {
						final String deviceId = ((TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE))
								.getDeviceId();
						// Even the random fallback is persisted to prefs below, which keeps the
						// value stable across launches.
						uuid = deviceId != null ? UUID
								.nameUUIDFromBytes(deviceId.getBytes("utf8"))
								: UUID.randomUUID();
					}
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				// Cache the value.
				prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString())
						.commit();
			}
		}
		Log.i(TAG, "DeviceId is" + uuid.toString());
		return uuid.toString();
	}

	public static String GetPhoneNum() {
		String numstr = null;
		try {

			// SIMCardInfo is created once from the activity current at the first call and reused
			// afterwards.
			if (simcard_info == null) {
				simcard_info = new SIMCardInfo(currentActivity);
			}
			numstr = simcard_info.getNativePhoneNumber();
		} catch (Exception e) {
		}
		return numstr;
	}

	public static String GetBundleIdentifier() {
		String bundleIdentifier = null;
		try {
			PackageInfo pi = currentActivity.getPackageManager()
					.getPackageInfo(currentActivity.getPackageName(), 0);
			bundleIdentifier = pi.packageName;
		} catch (NameNotFoundException e) {
		}
		return bundleIdentifier;
	}

	public static String FindManifestData(String key) {
		try {

			Activity context = currentActivity;
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// An absent key returns null. If the app has no meta-data, ai.metaData is null and the
			// resulting exception is caught, which also returns null. Non-string values are
			// returned via toString.
			if (bundle.containsKey(key)) {
				Object val = bundle.get(key);
				return val.toString();
			}
		} catch (Exception e) {
			Log.i(TAG, e.getMessage());
			Log.i(TAG, e.toString());
		}
		return null;
	}

	public static Map<String, String> ParseJsonToMap(String json) {
		Map<String, String> res = new HashMap<String, String>();
		try {
			JSONObject json_content = new JSONObject(json);
			@SuppressWarnings("unchecked")
			Iterator<String> itr = json_content.keys();
			while (itr.hasNext()) {
				String key = itr.next();
				// getString also turns numbers and booleans into text, e.g. {"a":1} gives a ->
				// "1".
				res.put(key, json_content.getString(key));
			}
		} catch (JSONException e) {
			// Malformed input leaves the map empty rather than throwing.
			Log.i(TAG, "parse json failed, ex=" + e.getMessage());
		}
		return res;
	}

	public static String ParseMapToJson(Map<String, String> s) {
		JSONObject result = new JSONObject();
		try {
			for (String key : s.keySet()) {
				// Putting a null value removes the key, so map entries with null values are left
				// out of the JSON.
				result.put(key, s.get(key));
			}
		} catch (JSONException e) {
			Log.i(TAG, "build json failed, ex=" + e.getMessage());
		}
		return result.toString();
	}

	public static String ToWebService(String Url, String method,
			List<NameValuePair> Params) {
		try {
			Log.w(TAG, "toWebService: url = " + Url);
			HttpUriRequest httpRequest = null;
			String res = "";
			// Only "get" and "post", in any case, build a request. GET appends the encoded
			// parameters to the URL.
			if ("get".equalsIgnoreCase(method)) {
				String checkString = null;
				if (Url.contains("?")) {
					checkString = Url + "&"
							+ URLEncodedUtils.format(Params, "UTF-8");
				} else {
					checkString = Url + "?"
							+ URLEncodedUtils.format(Params, "UTF-8");
				}
				Log.w(TAG, checkString);
				httpRequest = new HttpGet(checkString);
			} else if ("post".equalsIgnoreCase(method)) {
				HttpPost httpPost = new HttpPost(Url);
				// Parameters go in the body as form data, encoded in UTF-8 to match the charset in
				// the Content-Type header.
				HttpEntity httpentity = new UrlEncodedFormEntity(Params, "UTF-8");
				httpPost.setHeader("Content-Type",
						"application/x-www-form-urlencoded; charset=utf-8");
				httpPost.setEntity(httpentity);
				httpRequest = httpPost;
			}
			HttpParams httpparams = new BasicHttpParams();
			// Connect and read timeouts are both 20 seconds.
			HttpConnectionParams.setConnectionTimeout(httpparams, 20000);
			HttpConnectionParams.setSoTimeout(httpparams, 20000);
			HttpClient httpclient = new DefaultHttpClient(httpparams);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			res = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			// Each call builds a new client, and its connections are released once the body has
			// been read into a string.
			httpclient.getConnectionManager().shutdown();
			Log.w(TAG, "res: " + res);
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String stringToMD5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));

			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Pads small bytes so each byte gives two hex characters, e.g. 0x0a becomes "0a"
				// and not "a", which keeps the digest at 32 characters.
				if ((b & 0xFF) < 0x10)
					hex.append("0");
				hex.append(Integer.toHexString(b & 0xFF));
			}

			return hex.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static String MakeSign(ArrayList<NameValuePair> paramPairs,
			String key, String... excepts) {
		StringBuilder plainPair = new StringBuilder();
		// The outer loop follows excepts, so the listed names are included in that order. Names
		// match case-insensitively, and only the first matching pair for each name is taken.
		for (int i = 0; i < excepts.length; i++) {
			for (NameValuePair pair : paramPairs) {
				if (pair.getName().equalsIgnoreCase(excepts[i])) {
					plainPair.append(pair.getName()).append("=")
							.append(pair.getValue()).append("&");
					break;
				}
			}
		}
		// The key goes last with no separator: pairs a=1 and b=2, with excepts ("b","a") and key
		// K, hash "b=2&a=1&K".
		plainPair.append(key);
		return stringToMD5(plainPair.toString());
	}

}
