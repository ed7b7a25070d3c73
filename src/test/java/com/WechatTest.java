/*
 * Robolectric tests of the WeChat delegate, driven through SdkMgr the way Lua calls it. Each test
 * installs the WeChat package before the game starts, so the delegate finds the app at its init.
 * Checks read log lines through Game.logged, toasts, and the Lua calls recorded by Game.luaGot.
 * Steps that go over the network use StubServer URLs and wait with Game.await, because their
 * results arrive later.
 */
package com;

import static com.pritatix.gumballs.pritatix.Game.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.pritatix.gumballs.pritatix.AppActivity;
import com.pritatix.gumballs.pritatix.Game;
import com.pritatix.gumballs.pritatix.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import lua.ShadowCocos2dxLuaJavaBridge;
import sdk.SdkMgr;
import server.StubServer;

/** WeChat: the share and pay calls that Lua makes, and the share result that comes back. */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    /**
     * Must equal the class name in the manifest meta-data, since SdkMgr keys its delegates by that
     * name.
     */
    private static final String WECHAT = "com.WechatDelegate";
    private AppActivity game;

    @Before
    public void startWithWechat() throws Exception {
        ShareSupport.install("com.tencent.mm");
        game = Game.startWithSdk();
    }

    private void lua(String method, Object... args) throws Exception {
        // The arguments become the reflective call's argument array. SdkMgr picks the method by
        // name and count, so the number passed here selects the overload.
        Game.lua(game, () -> SdkMgr.invokeDelegate(WECHAT, method, args));
    }

    @Test
    public void initRegistersTheManifestAppId() {
        assertTrue(logged("WXApi", "registerApp: wx5c6d7e8f9a0b1c2d, WeChat installed: true"));
        assertTrue(logged("WechatDelegate", "Wechat sdk init result : true"));
    }

    @Test
    public void sendTextSendsATextMessage() throws Exception {
        lua("sendText", "hi", 0, 1);
        assertTrue(logged("WXApi", "sendReq: Req text"));
        assertTrue(logged("WechatDelegate", "Send text to wechat result: true"));
        // The share type the delegate keeps equals the last argument passed, 1.
        assertEquals(1, WechatDelegate.getShareType());
    }

    @Test
    public void sendImageSendsAFileOfTheWritablePathOrSaysItIsMissing() throws Exception {
        // The image goes under the delegate's own private WRITABLE_PATH, so the bare file name
        // passed below resolves to it.
        File image = new File((String) ShareSupport.staticField(WechatDelegate.class, "WRITABLE_PATH"), "shot.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        lua("sendImage", "shot.png", 120, 90, 1, 2);
        assertTrue(logged("WXApi", "sendReq: Req img"));
        assertTrue(logged("WechatDelegate", "Send image to wechat result :true"));

        lua("sendImage", "missing.png", 120, 90, 1, 2);
        // For a missing file nothing is sent; the user gets a toast instead.
        assertEquals("The image file does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendImageUrlLoadsTheImageFromTheWeb() throws Exception {
        lua("sendImageURL", StubServer.BASE + "/share/image.png", 1, 3);
        // The image is fetched off the calling thread, so the test waits for the result line and
        // then checks that it reports true.
        Game.await(game, () -> logged("WechatDelegate", "Send image url to wechat result :"));
        assertTrue(logged("WechatDelegate", "Send image url to wechat result :true"));
    }

    @Test
    public void sendImageUrlSaysWhenTheImageCannotBeLoaded() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a page is no image, as on a device
        // The count is taken before the calls, so each await waits for exactly one more toast.
        int toasts = ShadowToast.shownToastCount();
        lua("sendImageURL", StubServer.BASE + "/share/busy", 1, 3);
        Game.await(game, () -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("Failed to load the image", ShadowToast.getTextOfLatestToast());

        lua("sendImageURL", StubServer.BASE + "/share/none.png", 1, 3);
        Game.await(game, () -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("Failed to load the image", ShadowToast.getTextOfLatestToast());
        // Neither failed load went on to a send.
        assertFalse(logged("WechatDelegate", "Send image url to wechat result"));
    }

    @Test
    public void sendLinkUrlSendsThePageWithTheGameIcon() throws Exception {
        lua("sendLinkURL", "https://game.example/event", "Gumballs", "Play with me", 0, 4);
        assertFalse(logged("WechatDelegate", "Check args fail"));
        assertTrue(logged("WXApi", "sendReq: Req webpage"));
        assertTrue(logged("WechatDelegate", "Send link url to wechat result: true"));
    }

    @Test
    public void isWXAppInstalledAsksThePackageManager() throws Exception {
        // Called directly rather than through Game.lua, it returns the delegate's Boolean. The
        // false after removal shows the package manager is asked on every call.
        assertEquals(true, SdkMgr.invokeDelegate(WECHAT, "isWXAppInstalled", new Object[0]));
        shadowOf(game.getPackageManager()).removePackage("com.tencent.mm");
        assertEquals(false, SdkMgr.invokeDelegate(WECHAT, "isWXAppInstalled", new Object[0]));
    }

    @Test
    public void buyPurchasePreOrdersThenSendsThePayRequest() throws Exception {
        lua("buyPurchase", "gumballs.gems.60", "acc1", "s1", "android");
        Game.await(game, () -> logged("WechatDelegate", "Wechat sendReq ret :"));
        // The pre-order response, containing a prepay id, is logged before the pay request is
        // sent.
        assertTrue(logged("WechatDelegate", "\"prepayid\":\"wx"));
        assertTrue(logged("WXApi", "sendReq: PayReq"));
        assertTrue(logged("WechatDelegate", "Wechat sendReq ret :true"));
    }

    @Test
    public void buyPurchaseWithoutPreOrderUrlFailsToLua() throws Exception {
        // Removing the pre-order URL after start still takes effect, so the delegate reads the
        // meta-data at purchase time. Lua is then told the purchase of that product failed.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.remove("WechatPurchasePreURL");
        lua("buyPurchase", "gumballs.gems.60", "acc1", "s1", "android");
        assertTrue(Game.luaGot("onRechargeFail(gumballs.gems.60)"));
    }

    @Test
    public void shareResultShowsAToastAndReportsSuccessToLua() throws Exception {
        lua("sendText", "hi", 0, 7);
        // WXEntryActivity receives the share result as errCode. 0 gives the success toast,
        // finishes the activity and passes 7, the number given to sendText, back to Lua.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("errCode", 0)).setup().get();
        assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertTrue(Game.luaGot("onWechatShareSucc(7)"));

        // Clears recorded Lua calls so the check below sees only what the cancelled result caused.
        ShadowCocos2dxLuaJavaBridge.reset();
        Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("errCode", -2).putExtra("errStr", "user cancelled")).setup();
        assertEquals("Share cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(Game.luaGot("onWechatShareSucc"));
    }
}
