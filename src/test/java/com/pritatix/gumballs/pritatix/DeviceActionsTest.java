/*
 * Robolectric tests of Cocos2dxLuaJavaBridge device actions, called through Game.lua on a started
 * game as Lua would call them. They cover vibration and its cancel, a toast, a mail intent,
 * opening a community page, restarting through the launcher and exiting the process.
 */
package com.pritatix.gumballs.pritatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.privirix.sdk.QCSplashActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceActionsTest {
    @Test
    public void vibrateThenCancel() throws Exception {
        AppActivity game = Game.start();
        Game.lua(game, () -> Cocos2dxLuaJavaBridge.vibrate(15.9f));
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        // The float argument becomes whole milliseconds with the fraction cut off, so 15.9 gives
        // 15.
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
        Game.lua(game, Cocos2dxLuaJavaBridge::cancelVibrate);
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    @Test
    public void toastAndMail() throws Exception {
        AppActivity game = Game.start();
        Game.lua(game, () -> Cocos2dxLuaJavaBridge.showToast("saved"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        Game.lua(game, () -> Cocos2dxLuaJavaBridge.sendMailTo("help@example.com", "Bug", "It broke"));
        // A mail is an ACTION_SEND intent with the recipient as a one-element array, plus subject
        // and text extras.
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It broke", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void communityOpensTheWebPageWithoutTheApp() throws Exception {
        AppActivity game = Game.start();
        // With no app installed to take the app link, the web URL opens as ACTION_VIEW, started
        // from the application, not the activity.
        Game.lua(game, () -> Cocos2dxLuaJavaBridge.openLobiOfficialCommunity("https://web.example/c", "nakamap://c?x=1"));
        Intent view = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://web.example/c", view.getDataString());
    }

    @Test
    public void restartRelaunchesTheLauncher() throws Exception {
        AppActivity game = Game.start();
        Game.lua(game, Cocos2dxLuaJavaBridge::restartApp);
        Intent launch = shadowOf(game).getNextStartedActivity();
        // Restart starts the launcher splash activity again and finishes the game activity.
        assertEquals(QCSplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void simpleExitFinishesAndEndsTheProcess() throws Exception {
        AppActivity game = Game.start();
        Game.lua(game, Cocos2dxLuaJavaBridge::simpleExitSystem);
        assertTrue(game.isFinishing());
        // The exit finishes the activity and kills the app's own process id; Robolectric only
        // records the kill, so the test process survives to check it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
