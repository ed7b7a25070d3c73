package com.pritatix.gumballs.pritatix;

import static org.robolectric.Shadows.shadowOf;

import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.privirix.sdk.qcplatform.QCSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import lua.ShadowCocos2dxLuaJavaBridge;
import sdk.SdkMgr;
import server.QcApi;

/**
 * The program's start (README): the server stand-in, the launcher's splash, the game activity,
 * Lua's SDK init and the channel's login, the QC platform's auto login, and what Lua receives.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        // Log lines go to stdout so the run prints the whole start in order.
        ShadowLog.stream = System.out;
        AppActivity game = Game.startWithSdk();
        System.out.println("[start] game activity: " + game.getClass().getName());
        // The SDK config is downloaded on another thread; this waits for it before the login.
        Game.await(game, () -> SdkConfigUtil.getSdkConfig() != null);
        System.out.println("[start] SDK config downloaded, account server: " + SdkConfigUtil.getSdkConfig().getAccountUrl());
        Game.lua(game, () -> SdkMgr.invokeChannelDelegate("login", null));
        System.out.println("[start] login dialog showing: " + (PritatixActivityUtils.homeDialog != null && PritatixActivityUtils.homeDialog.isShowing()));

        // The QC platform starts with the stub server's app ID and key, and its callback prints
        // each event.
        QCSdk.InitSDK(game, QcApi.APP_ID, QcApi.APP_KEY, (evt, code, data) -> System.out.println("[start] QC " + evt + " " + code + " " + data), "qc");
        QCSdk.AutoLogin(game);
        // Settling lets AutoLogin's work on the GL thread and the main looper finish before
        // reading what it opened.
        Game.settle(game);
        System.out.println("[start] QC opened: " + shadowOf(game).getNextStartedActivity());
        System.out.println("[start] Lua received " + ShadowCocos2dxLuaJavaBridge.calls.size() + " calls: " + ShadowCocos2dxLuaJavaBridge.calls);
    }
}
