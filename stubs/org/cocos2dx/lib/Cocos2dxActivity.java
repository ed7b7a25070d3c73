/*
 * Stand-in for the Cocos2d-x engine's activity. The engine (renderer and Lua VM) is not rebuilt:
 * this keeps the members that the project calls. It runs "GL thread" work on one thread of its
 * own, holds the debug flag, and restarts the app through its launcher.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.privirix.sdk.PriviRixActivity;

public class Cocos2dxActivity extends PriviRixActivity {
    private static final String TAG = "Cocos2dxActivity";
    private static boolean sDebugMode = false;
    private HandlerThread mGLThread;
    private Handler mGLHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.sActivity = this;
        mGLThread = new HandlerThread("GLThread");
        mGLThread.start();
        mGLHandler = new Handler(mGLThread.getLooper());
    }

    @Override
    protected void onResume() {
        Cocos2dxHelper.sActivity = this;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGLThread.quitSafely();
    }

    /**
     * Runs on a HandlerThread here, unlike Cocos2d-x, which queues it to its GLSurfaceView's
     * render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Log.d(TAG, "restartApp: " + intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
