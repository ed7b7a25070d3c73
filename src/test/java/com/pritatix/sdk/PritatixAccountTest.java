package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pridadex.component.sdkconfig.CommonSdkConfigUtil;
import com.pridadex.tools.JsonUtil;
import com.pritatix.gumballs.pritatix.AppActivity;
import com.pritatix.gumballs.pritatix.Game;
import com.pritatix.sdk.bean.SdkConfig;
import com.pritatix.sdk.channel.pritatix.SdkActivity;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.SdkConfigUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import lua.ShadowCocos2dxLuaJavaBridge;
import sdk.SdkMgr;
import server.AccountApi;
import server.StubServer;

/** The pritatix account channel's jobs, driven as Lua drives them (SdkMgr on the GL thread). */
@RunWith(RobolectricTestRunner.class)
public class PritatixAccountTest {
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        // SdkMgr keeps its channel delegate in a static: each test's game creates it anew.
        Field channel = SdkMgr.class.getDeclaredField("sChannelDelegate");
        channel.setAccessible(true);
        channel.set(null, null);
        game = Game.startWithSdk();
        Game.await(game, () -> SdkConfigUtil.getSdkConfig() != null);
        if (!AccountApi.accounts.containsKey("alice")) {
            AccountApi.addAccount("alice", "secret1");
        }
    }

    private void channel(String method, Object... args) throws Exception {
        Game.lua(game, () -> SdkMgr.invokeChannelDelegate(method, args.length == 0 ? null : args));
    }

    private View find(View root, String id) {
        return root.findViewById(game.getResources().getIdentifier(id, "id", game.getPackageName()));
    }

    private View dialogView() {
        return PritatixActivityUtils.homeDialog.getWindow().getDecorView();
    }

    private String lastLua(String function) {
        String found = null;
        synchronized (ShadowCocos2dxLuaJavaBridge.class) {
            for (String call : ShadowCocos2dxLuaJavaBridge.calls) {
                if (call.startsWith(function + "(")) {
                    found = call.substring(function.length() + 1, call.length() - 1);
                }
            }
        }
        return found;
    }

    /** Logs in on the native login page, from the home dialog. */
    private void loginOnPage(String username, String password) throws Exception {
        channel("login");
        Game.await(game, () -> PritatixActivityUtils.homeDialog != null && PritatixActivityUtils.homeDialog.isShowing());
        find(dialogView(), "registered_login").performClick();
        Game.settle(game);
        ((EditText) find(dialogView(), "username")).setText(username);
        ((EditText) find(dialogView(), "password")).setText(password);
        find(dialogView(), "login_submit_text").performClick();
    }

    @Test
    public void initDownloadsAndDecryptsTheConfig() {
        SdkConfig config = SdkConfigUtil.getSdkConfig();
        assertEquals(StubServer.BASE, config.getAccountUrl());
        assertEquals("app-gumballs", config.getAppId());
        assertEquals("wx5c6d7e8f9a0b1c2d", config.getWxAppId());
        assertEquals("pritatix", config.getTalkingDataChannelId());
    }

    @Test
    public void loginThenAutoLoginWithWelcome() throws Exception {
        loginOnPage("alice", "secret1");
        Game.await(game, () -> lastLua("onPritatixLoginCallBack") != null);
        JSONObject result = new JSONObject(lastLua("onPritatixLoginCallBack"));
        assertEquals("alice", result.getString("userName"));
        assertEquals("1", result.getString("status"));
        ShadowCocos2dxLuaJavaBridge.reset();

        channel("login");
        Game.await(game, () -> lastLua("onPritatixLoginCallBack") != null);
        result = new JSONObject(lastLua("onPritatixLoginCallBack"));
        assertEquals("alice", result.getString("userName"));
        assertEquals("已登录", result.getString("memo"));
        Field welcome = Class.forName("com.pritatix.sdk.channel.pritatix.WelcomeUtil").getDeclaredField("webView");
        welcome.setAccessible(true);
        assertEquals(StubServer.BASE + ConstantUtil.PAGE_URL_WELCOME,
                shadowOf((WebView) welcome.get(null)).getLastLoadedUrl());
    }
}
