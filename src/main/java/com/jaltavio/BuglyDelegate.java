/*
 * Starts Bugly crash reporting with an app ID and a channel name read from the application's
 * manifest meta-data. init stores the activity first because findManifestData reads the package
 * manager through that static field. A missing key reaches Bugly as null. The lifecycle hooks do
 * nothing.
 */
package com.jaltavio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyDelegate {
    
    private final String TAG = "BuglyDelegate";
    
    private static Activity sActivity;
    
    public void init(Activity act, Boolean isDebug) {
        sActivity = act;
        
        //Init Bugly, crashReport
        String buglyAppID = findManifestData("BuglyAppId");
        String publishPlatform = findManifestData("PublishPlatform");
                
        Context context = act.getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // The channel is the manifest's PublishPlatform value, so reports can be split by publish
        // platform.
        strategy.setAppChannel(publishPlatform);
        // isDebug is passed straight through as Bugly's debug flag.
        CrashReport.initCrashReport(context, buglyAppID, isDebug, strategy);
        
        Log.d(TAG, "Bugly sdk init over." );
        
    }
    
    /**
     * Returns the value's toString, so numeric meta-data comes back as text; returns null when the
     * key is absent or the lookup throws.
     */
    public String findManifestData(String key) {
        try {
            ApplicationInfo appInfo = sActivity.getPackageManager().getApplicationInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo.metaData.containsKey(key)) {
                return appInfo.metaData.get(key).toString();
            }
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
            Log.i(TAG, e.toString());
        }
        return null;
    }
    
    public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
    }
    
    public void onStart() {
    }
    
    public void onStop() {
    }
    
    public void onResume() {
    }
    
    public void onPause() {
    }
    
    public void onDestroy() {
    }

}
