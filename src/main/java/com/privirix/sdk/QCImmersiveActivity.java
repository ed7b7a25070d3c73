/*
 * Base activity that keeps the screen awake and hides the system bars. A screen-dim wake lock is
 * taken on each resume and dropped on pause and destroy. The immersive flags are set again on
 * resume and whenever the window regains focus.
 */
package com.privirix.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;

public class QCImmersiveActivity extends Activity {

	public static final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 0x00001000;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		try {
			// keep the screen on
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} catch (Exception e) {
			QCLogger.w(e);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void setFullScreenAndKeepOn() {
		try {
			int flag = 0;
			// Below API 19 the flag stays 0, and the decor view is left unchanged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			if (flag != 0) {
				getWindow().getDecorView().setSystemUiVisibility(flag);
			}
		} catch (Exception e) {
			QCLogger.w(e);
		}
	}

	protected PowerManager.WakeLock wakelock;

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeLock();
	}

	@Override
	protected void onResume() {
		// Taken before super.onResume; because acquireWakeLock creates a lock only when the field
		// is null, a lock still held is reused rather than stacked.
		acquireWakeLock();
		setFullScreenAndKeepOn();
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			setFullScreenAndKeepOn();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		releaseWakeLock();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void acquireWakeLock() {
		if (wakelock == null) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// The tag is the canonical name of the runtime class, so subclasses get their own tag.
			wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
			wakelock.acquire();
		}
	}

	private void releaseWakeLock() {
		// Only a held lock is released and cleared; a non-null lock that is no longer held stays
		// in the field, and acquireWakeLock then makes no new one.
		if (wakelock != null && wakelock.isHeld()) {
			wakelock.release();
			wakelock = null;
		}
	}
}
