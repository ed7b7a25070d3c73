/*
 * Logging wrappers under the tag "QCSDK" that swallow any exception from the log call. Only
 * d(String) is gated: it stays silent until showDebugInfo runs, then writes at info level.
 * d(Exception), i and w always log.
 */
package com.privirix.sdk;

import android.util.Log;

/**
 * 调试日志
 * 
 */
public class QCLogger {
	private static boolean hideDebugInfo = true;

	public static void showDebugInfo() {
		hideDebugInfo = false;
	}

	public static void d(String msg) {
		try {
			if (!hideDebugInfo) {
				Log.i("QCSDK", msg);
			}
		} catch (Exception e) {
		}
	}

	public static void d(Exception e) {
		try {
			Log.d("QCSDK", "catch error", e);
		} catch (Exception ex) {
		}
	}

	public static void i(String msg) {
		try {
			Log.i("QCSDK", msg);
		} catch (Exception e) {
		}
	}

	/**
	 * Logs the stack trace, then logs the message again through i(String).
	 */
	public static void i(Exception e) {
		try {
			Log.i("QCSDK", "catch error", e);
			i(e.getMessage());
		} catch (Exception ex) {
		}
	}

	public static void w(String msg) {
		try {
			Log.w("QCSDK", msg);
		} catch (Exception e) {
		}
	}

	public static void w(Exception e) {
		try {
			Log.w("QCSDK", "catch error", e);
		} catch (Exception ex) {
		}
	}
}
