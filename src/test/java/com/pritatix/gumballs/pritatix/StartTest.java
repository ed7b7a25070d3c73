/*
 * Checks the launch path. The splash shows its drawable and, after its delay, starts AppActivity
 * and finishes itself. The game activity registers with ToolUtil, Lua's SDK init turns on debug
 * mode and readies the delegates listed in the manifest, and a Lua callback sent from Java reaches
 * the recorded calls.
 */
package com.pritatix.gumballs.pritatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privirix.sdk.QCSplashActivity;
import com.privirix.sdk.Toolkit.ToolUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdk.SdkMgr;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashShowsItsDrawableThenOpensTheGameActivity() {
        QCSplashActivity splash = Robolectric.buildActivity(QCSplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash image is the first child of the content view's first child.
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());

        // There is no next activity at 500 ms, but there is one after another 600 ms. So the
        // splash delay lies between 500 and 1100 ms, within the 1500 ms that Game.start idles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void luaInitTurnsOnDebugAndTheGameTakesLuaCalls() throws Exception {
        AppActivity game = Game.start();
        // The game activity is registered both as the Lua callback target and as ToolUtil's
        // current activity.
        assertSame(game, ToolUtil.sCallLuaInterface);
        assertSame(game, ToolUtil.currentActivity);
        Game.lua(game, () -> org.cocos2dx.lib.Cocos2dxLuaJavaBridge.notifySdkInitOk("pritatix", 1));
        assertTrue(Cocos2dxActivity.isDebugMode());
        // each delegate that the manifest lists is created and inited, and the channel's
        for (String delegate : new String[]{"com.WechatDelegate", "com.privirix.WeiboDelegate", "com.obsalor.JPushDelegate",
                "com.jaltavio.BuglyDelegate", "com.helpshift.HelpshiftDelegate", "com.privirix.location.LocationDelegate"}) {
            assertTrue(delegate, Game.logged("SdkMgr", "delegate ready: " + delegate));
        }
        // The channel delegate answers getChannelType with the channel name that was passed to
        // notifySdkInitOk.
        assertEquals("pritatix", SdkMgr.invokeChannelDelegate("getChannelType", null));

        // This is called from the test thread, so settling is needed before the call shows up
        // among the recorded ones.
        ToolUtil.callLuaCallBack("onTest", "{\"a\":1}");
        Game.settle(game);
        assertTrue(Game.luaGot("onTest({\"a\":1})"));
    }
}
