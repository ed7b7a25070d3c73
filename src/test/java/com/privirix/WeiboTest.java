/*
 * Robolectric tests of the Weibo share path. Each test starts the game with the Weibo app marked
 * as installed and the SDK running. Lua's calls reach WeiboDelegate by class name through SdkMgr,
 * and the tests then check the log lines written by the share API and the delegate. The result
 * side is driven by building WBShareActivity with an errCode extra, then checking the toast, that
 * the activity finishes, and whether the Lua bridge received onWeiboShareSucc.
 */
package com.privirix;

import static com.pritatix.gumballs.pritatix.Game.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ShareSupport;
import com.pritatix.gumballs.pritatix.AppActivity;
import com.pritatix.gumballs.pritatix.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lua.ShadowCocos2dxLuaJavaBridge;
import sdk.SdkMgr;
import server.StubServer;

/** Weibo: the shares that Lua makes, and the share result that comes back. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
    /**
     * The delegate is reached through SdkMgr.invokeDelegate by this class name, the same way Lua's
     * call reaches it.
     */
    private static final String WEIBO = "com.privirix.WeiboDelegate";
    private AppActivity game;

    @Before
    public void startWithWeibo() throws Exception {
        // This is set before the game starts, because the init log checked in
        // initRegistersTheManifestAppKey already reports Weibo installed: true.
        ShareSupport.install("com.sina.weibo");
        game = Game.startWithSdk();
    }

    /** Lua's call; the share runs on a thread of its own, and logs its result. */
    private void share(String method, Object... args) throws Exception {
        Game.lua(game, () -> SdkMgr.invokeDelegate(WEIBO, method, args));
        // share() waits for the delegate's result line instead of returning at once, because the
        // share finishes on another thread and every assertion after share() needs it done.
        Game.await(game, () -> logged("WeiboDelegate", method + " to weibo result: "));
    }

    @Test
    public void initRegistersTheManifestAppKey() {
        assertTrue(logged("WeiboShareAPI", "registerApp: 2468013579, Weibo installed: true"));
        assertTrue(logged("WeiboDelegate", "Register weibo app result:true"));
    }

    @Test
    public void shareTextSendsTheText() throws Exception {
        share("shareText", "hello weibo", 1);
        assertTrue(logged("WeiboShareAPI", "text true, image false, link false, Weibo installed: true"));
        assertTrue(logged("WeiboDelegate", "shareText to weibo result: true"));
    }

    @Test
    public void shareImageLoadsTheImageFromTheWebAndTellsLua() throws Exception {
        // The image comes over HTTP from StubServer, and Lua hears of the finished download
        // through onShareImageDownloaded.
        share("shareImage", "look", "", StubServer.BASE + "/share/image.png", 2);
        assertTrue(Game.luaGot("onShareImageDownloaded()"));
        assertTrue(logged("WeiboShareAPI", "text true, image true, link false"));
        assertTrue(logged("WeiboDelegate", "shareImage to weibo result: true"));
    }

    @Test
    public void shareLinkUrlSendsThePageWithTheIcon() throws Exception {
        share("shareLinkURL", "Gumballs", "Play with me", "https://game.example/event", 3);
        assertTrue(logged("WeiboShareAPI", "text false, image false, link true"));
        assertTrue(logged("WeiboDelegate", "shareLinkURL to weibo result: true"));
    }

    @Test
    public void shareResultShowsAToastAndReportsSuccessToLua() throws Exception {
        // The last argument, 6, is the value that comes back to Lua as onWeiboShareSucc(6) once
        // the result activity reports errCode 0.
        share("shareText", "hello weibo", 6);
        WBShareActivity result = Robolectric.buildActivity(WBShareActivity.class,
                new Intent().putExtra("errCode", 0)).setup().get();
        assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        assertTrue(Game.luaGot("onWeiboShareSucc(6)"));

        // This clears the recorded Lua calls, so the failure check below cannot match the success
        // call made by the first result.
        ShadowCocos2dxLuaJavaBridge.reset();
        // A non-zero errCode, here 2 with an errStr, gives the failure toast and no success call
        // to Lua.
        Robolectric.buildActivity(WBShareActivity.class,
                new Intent().putExtra("errCode", 2).putExtra("errStr", "network")).setup();
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
        assertFalse(Game.luaGot("onWeiboShareSucc"));
    }
}
