/*
 * Shows the app's "splash" drawable full-screen, then opens the activity class named by the
 * GAME_ACTIVITY manifest meta-data and closes itself. The delay comes from SPLASH_DURING meta-data
 * in milliseconds, default 3500. If no splash drawable is found, it moves on at once. A pending
 * delayed start is dropped in onDestroy, so leaving early opens nothing.
 */
package com.privirix.sdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privirix.sdk.Toolkit.ResMgr;

public class QCSplashActivity extends QCImmersiveActivity {
	private Handler mHandler = new Handler();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);

        RelativeLayout layout = new RelativeLayout(this);
        super.setContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // ResMgr keeps only the first package name it is given, and getResID builds
        // "<package>.R$drawable" from it.
        ResMgr.setPackageName(getApplicationInfo().packageName);
        int splashId = ResMgr.getResID("drawable", "splash");
        // getResID returns 0 when the R class or field is missing, so a build without a splash
        // image goes straight to the game activity.
        if (splashId == 0)
        {
            GotoNextActivity();
        }

        else {
            ImageView splash = new ImageView(this);
            splash.setImageResource(splashId);
            splash.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(splash, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // The meta-data value is turned into a string and given to parseInt, so an integer
            // such as 2000 works, while non-numeric text makes onCreate throw.
            String splashShowTime = FindManifestData("SPLASH_DURING");
            // 默认3.5s
            if (splashShowTime == null || splashShowTime.length() == 0)
                splashShowTime = "3500";

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GotoNextActivity();
                }
            }, Integer.parseInt(splashShowTime));
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends drops the pending start of the game activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void GotoNextActivity()
    {
        // The value must be a fully qualified class name. If the key is absent,
        // Class.forName(null) throws, the exception is swallowed and the activity simply finishes.
        String nextActivity = FindManifestData("GAME_ACTIVITY");
        try {
            @SuppressWarnings("rawtypes")
            Class act = Class.forName(nextActivity);
            if (act != null) {
                Intent mainIntent = new Intent(this, act);
                startActivity(mainIntent);
                finish();
                // Passing 0 and 0 right after startActivity and finish turns off the transition
                // animation.
                overridePendingTransition(0, 0);
                return;
            }
        } catch(Exception e) { }
        finish();
    }

    protected String FindManifestData(String key)
    {
        try {
            ApplicationInfo appInfo =  getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data. The resulting exception
            // is logged and null is returned, which callers treat as "not set".
            if(appInfo.metaData.containsKey(key)) {
                return appInfo.metaData.get(key).toString();
            }
        } catch (Exception ex) {
            QCLogger.d(ex);
        }
        return null;
    }
}
