/*
 * Base for pluggable additions: each lifecycle hook does nothing and onInit returns true, so
 * subclasses override only what they need. Callers reach methods by name through IsMethodSupport
 * and evalMethod, which scan public methods, inherited ones included, ignoring case.
 */
package com.privirix.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class QCAddition {
	public boolean onInit(Map<String, String> args) {
		return true;
	}

	public void onCreate(Bundle args) {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onNewIntent(Intent newIntent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Returns 1 for any public method of that name, ignoring case, including Object's such as
	 * "toString"; 0 otherwise.
	 */
	public int IsMethodSupport(String methodName) {
		try {
			Method[] methods = this.getClass().getMethods();
			for (Method m : methods) {
				if (m.getName().equalsIgnoreCase(methodName)) {
					return 1;
				}
			}
		} catch (Exception e) {
			QCLogger.w(e);
		}
		return 0;
	}

	/**
	 * Invokes each matching public method and returns the last result; void methods give null.
	 * Arguments that fit no match throw, which is logged and ends the scan.
	 */
	public Object evalMethod(String method, Object... args) {
		Object o = null;
		try {
			Method[] methods = this.getClass().getMethods();
			for (Method m : methods) {
				if (m.getName().equalsIgnoreCase(method)) {
					o = m.invoke(this, args);
				}
			}
		} catch (Exception e) {
			QCLogger.w(e);
		}
		return o;
	}

}
