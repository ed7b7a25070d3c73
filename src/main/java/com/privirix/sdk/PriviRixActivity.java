/*
 * Forwards lifecycle and result callbacks to every registered addition by method name, on top of
 * QCImmersiveActivity's screen handling. onCreate sets itself as ToolUtil.currentActivity before
 * regAddition, which reads it. Callbacks that create, start, resume, pause or change configuration
 * run super first and then the additions. Stop, destroy, restart, new intent, activity result and
 * focus changes notify the additions before super.
 */
package com.privirix.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.privirix.sdk.Toolkit.ToolUtil;

/**
 * 挂接更多功能
 * 
 */
public class PriviRixActivity extends QCImmersiveActivity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		ToolUtil.currentActivity = this;
		AdditionManager.regAddition();
		// bundle is null on a fresh start; additions receive it unchanged.
		AdditionManager.evalAdditions("onCreate", bundle);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdditionManager.evalAdditions("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();

		AdditionManager.evalAdditions("onResume");
	}

	@Override
	protected void onDestroy() {
		AdditionManager.evalAdditions("onDestroy");
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		AdditionManager.evalAdditions("onWindowFocusChanged", hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdditionManager.evalAdditions("onStart");
	}

	@Override
	protected void onStop() {
		AdditionManager.evalAdditions("onStop");
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AdditionManager.evalAdditions("onNewIntent", intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AdditionManager.evalAdditions("onConfigurationChanged", newConfig);
	}

	@Override
	protected void onRestart() {
		AdditionManager.evalAdditions("onRestart");
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		QCLogger.d("OnActivityResult:" + "reqCode=" + requestCode + ", retCode=" + resultCode);
		// requestCode and resultCode are boxed here; reflection unboxes them to match
		// onActivityResult(int, int, Intent).
		AdditionManager.evalAdditions("onActivityResult", requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
