/*
 * Hosts the Cocos2d-x game and connects it to the SDKs. On create it registers itself as
 * ToolUtil's Lua caller, initializes SdkMgr with itself and shows the floating splash view. After
 * that it forwards each lifecycle, new-intent, activity-result and permission-result callback to
 * SdkMgr. Calls from Java into Lua are posted to the GL thread, where the Lua engine runs.
 */
package com.pritatix.gumballs.pritatix;

import android.content.Intent;
import android.os.Bundle;

import com.CallLuaInterface;
import com.privirix.sdk.SplashFloatView;
import com.privirix.sdk.Toolkit.ToolUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import sdk.SdkMgr;

/**
 * The game activity (GAME_ACTIVITY): Lua runs on the GL thread, and the SDK delegates get the
 * activity's lifecycle through SdkMgr.
 */
public class AppActivity extends Cocos2dxActivity implements CallLuaInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ToolUtil keeps this activity as its CallLuaInterface, so calls routed through ToolUtil
        // end up in callLuaGlobalFunctionWithString below.
        ToolUtil.sCallLuaInterface = this;
        SdkMgr.init(this, this);
        SplashFloatView.ShowSplashFloatView(this);
    }

    @Override
    public void callLuaGlobalFunctionWithString(final String funcName, final String funcParam) {
        // The Lua call is queued on the GL thread instead of running on the caller's thread, so it
        // runs after this method has already returned.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funcName, funcParam);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkMgr.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkMgr.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkMgr.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkMgr.onStop();
    }

    @Override
    protected void onDestroy() {
        // SdkMgr is notified before super.onDestroy, the reverse of the other callbacks, where
        // super runs first.
        SdkMgr.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkMgr.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkMgr.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkMgr.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
