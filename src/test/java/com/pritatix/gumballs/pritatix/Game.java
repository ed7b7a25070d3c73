package com.pritatix.gumballs.pritatix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.privirix.sdk.QCSplashActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import lua.ShadowCocos2dxLuaJavaBridge;
import server.StubServer;

/** Test support: the program's start (splash, then the game activity), and waits for its threads. */
public final class Game {
    /**
     * This is the controller of the latest start; tests drive lifecycle and configuration changes
     * through it.
     */
    public static ActivityController<AppActivity> controller;

    /** Starts the server stand-in and the launcher, and follows the splash to GAME_ACTIVITY. */
    public static AppActivity start() throws Exception {
        StubServer.start();
        // Lua's recorded calls are reset on each launch, so a test sees only the calls its own
        // launch produced.
        ShadowCocos2dxLuaJavaBridge.reset();
        QCSplashActivity splash = Robolectric.buildActivity(QCSplashActivity.class).setup().get();
        // 1500 ms covers the splash's delay; StartTest shows the game activity starting between
        // 500 and 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The game activity is built from the splash's own intent, so it gets whatever extras the
        // splash passed.
        controller = Robolectric.buildActivity(AppActivity.class, next).setup();
        return controller.get();
    }

    /** Starts the game and reports the SDK init from Lua, as the scripts do. */
    public static AppActivity startWithSdk() throws Exception {
        final AppActivity activity = start();
        // notifySdkInitOk runs on the GL thread, just as the scripts' call would.
        lua(activity, () -> Cocos2dxLuaJavaBridge.notifySdkInitOk("pritatix", 1));
        return activity;
    }

    /** Runs a Lua-side call on the GL thread, then lets the threads settle. */
    public static void lua(AppActivity activity, Runnable call) throws Exception {
        activity.runOnGLThread(call);
        settle(activity);
    }

    /** Waits for the GL thread's queue and runs the main looper's, a few rounds. */
    public static void settle(AppActivity activity) throws Exception {
        // Four rounds are used because a GL task can post to the main looper, and that work can
        // post back to the GL thread.
        for (int i = 0; i < 4; i++) {
            final CountDownLatch latch = new CountDownLatch(1);
            // The latch task is queued after the GL tasks already waiting, so its countdown
            // follows them.
            activity.runOnGLThread(latch::countDown);
            // The wait's result is ignored, so a stuck GL thread fails the test's own assertions
            // rather than failing here.
            latch.await(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Settles until the condition holds (network and worker threads), or fails after 10 s. */
    public static void await(AppActivity activity, BooleanSupplier condition) throws Exception {
        // The deadline uses the wall clock because network and worker threads run in real time,
        // not on the paused looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // This short sleep gives those threads time to run before the next settle.
            Thread.sleep(20);
            settle(activity);
        }
    }

    /** Whether a log line of the tag contains the text. */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The argument of Lua's last call of the global function, or null. */
    public static String luaArg(String function) {
        String found = null;
        synchronized (ShadowCocos2dxLuaJavaBridge.class) {
            for (String call : ShadowCocos2dxLuaJavaBridge.calls) {
                if (call.startsWith(function + "(")) {
                    // This strips "name(" and the last character; "onTest({\"a\":1})" yields
                    // {"a":1}. A later match overwrites an earlier one, so the last call wins.
                    found = call.substring(function.length() + 1, call.length() - 1);
                }
            }
        }
        return found;
    }

    /** Whether Lua received a global call whose text starts with the given one. */
    public static boolean luaGot(String prefix) {
        synchronized (ShadowCocos2dxLuaJavaBridge.class) {
            for (String call : ShadowCocos2dxLuaJavaBridge.calls) {
                if (call.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
