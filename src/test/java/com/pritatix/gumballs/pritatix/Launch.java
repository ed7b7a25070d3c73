package com.pritatix.gumballs.pritatix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowLog;

import lua.ShadowCocos2dxLuaJavaBridge;

/**
 * The program's start (README): the server stand-in, the launcher's splash, the game activity,
 * Lua's SDK init, and what Lua receives. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppActivity game = Game.startWithSdk();
        System.out.println("[start] game activity: " + game.getClass().getName());
        Game.settle(game);
        System.out.println("[start] Lua received " + ShadowCocos2dxLuaJavaBridge.calls.size() + " calls: " + ShadowCocos2dxLuaJavaBridge.calls);
    }
}
