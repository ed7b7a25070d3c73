/*
 * Tests the channel's pay call as Lua makes it. Before each test a game starts, the pay account
 * logs in through the home dialog, and an order JSON is built with the userId that login returned.
 * Each test then calls pay through SdkMgr, builds the SdkActivity that pay started, and calls the
 * pay page's JavaScript object as the page script would. Results are read from Lua's pay callback,
 * the stub PayApi's recorded orders, toasts and dialogs. The stub switches that tests change are
 * put back after each test.
 */
package com.pritatix.sdk.channel.pritatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ShareSupport;
import com.alipay.sdk.app.PayTask;
import com.pritatix.gumballs.pritatix.AppActivity;
import com.pritatix.gumballs.pritatix.Game;
import com.pritatix.sdk.channel.pritatix.object.BaseObject;
import com.pritatix.sdk.channel.pritatix.object.LoginObject;
import com.pritatix.sdk.channel.pritatix.object.PayObject;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import lua.ShadowCocos2dxLuaJavaBridge;
import sdk.SdkMgr;
import server.AccountApi;
import server.PayApi;
import server.StubServer;

/** pay(json) as Lua calls it: the pay page (its JavaScript object, called as the page would), the order, the pay ways. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Order template whose %s is the user id. Tests change the amount by replacing the quoted
     * "600", which works because no other value in the template is exactly "600".
     */
    private static final String ORDER_OF = "{\"userId\":\"%s\",\"money\":\"600\",\"zoneId\":\"zone-7\",\"orderId\":\"g-1001\","
            + "\"notifyUri\":\"http://127.0.0.1:18765/game/notify\",\"extInfo\":\"role-9\"}";
    private AppActivity game;
    /** The order that the game makes for the logged-in user (its userId from the login). */
    private String gameOrder;
    /**
     * Kept so that a test can pause and resume the pay page, the way it happens when the user
     * comes back from another app.
     */
    private ActivityController<SdkActivity> controller;
    private SdkActivity page;

    @Before
    public void startGameAndLogIn() throws Exception {
        game = Game.startWithSdk();
        // Login needs the SDK config, so it is awaited first.
        Game.await(game, () -> SdkConfigUtil.getSdkConfig() != null);
        if (!AccountApi.accounts.containsKey("payer")) {
            AccountApi.addAccount("payer", "secret2");
        }
        Game.lua(game, () -> SdkMgr.invokeChannelDelegate("login", null));
        Game.await(game, () -> PritatixActivityUtils.homeDialog != null && PritatixActivityUtils.homeDialog.isShowing());
        find("registered_login").performClick();
        Game.settle(game);
        ((EditText) find("username")).setText("payer");
        ((EditText) find("password")).setText("secret2");
        find("login_submit_text").performClick();
        Game.await(game, () -> Game.luaArg("onPritatixLoginCallBack") != null);
        // The order carries the userId from this login's callback, so pay runs for the logged-in
        // user.
        gameOrder = String.format(ORDER_OF, new JSONObject(Game.luaArg("onPritatixLoginCallBack")).getString("userId"));
        // Clears the login call so that the tests' waits match only pay callbacks.
        ShadowCocos2dxLuaJavaBridge.reset();
    }

    @After
    public void tearDown() throws Exception {
        PritatixService.setGame(AccountApi.GAME);
        PayTask.nextResultStatus = PayTask.CANCELLED;
        PayApi.nextMessage = null;
    }

    @Test
    public void eachPayWayAnswersUnpaid() throws Exception {
        // Alipay: the cashier is left unpaid, the fail page's close tells Lua
        PayObject pay = openPayPage(gameOrder);
        // The page shows "6.0" for the order's "600".
        assertEquals("6.0", pay.getMoney());
        pay.chooseAlipay();
        pay.sureOrder();
        closeResultPage();
        JSONObject result = payResult();
        assertEquals("0", result.getString("status"));
        assertEquals("6001支付失败", result.getString("resultMsg"));
        Map<String, String> order = lastOrder();
        assertEquals("alipay", order.get("chargeChannel"));
        assertEquals("600", order.get("money"));
        assertEquals("g-1001", order.get("gameOrderNo"));
        // The recorded order keeps the channel, the amount, the game's order number and its unpaid
        // state.
        assertEquals("unpaid", order.get("state"));

        // UnionPay: its pay screen answers cancel; the result dialog's button opens the fail page
        ShadowCocos2dxLuaJavaBridge.reset();
        pay = openPayPage(gameOrder);
        payOnUnionPayScreen(pay);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户取消了支付", shadowOf(notice).getMessage().toString());
        // The negative button of the result dialog leads to the fail page, whose close then
        // reports to Lua.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        closeResultPage();
        assertEquals("cancel", payResult().getString("resultCode"));

        // WeChat pay: its H5 cashier opens; back from WeChat, the result query finds it unpaid
        ShadowCocos2dxLuaJavaBridge.reset();
        // Marks the WeChat package as installed so that the WeChat way goes on to its cashier.
        ShareSupport.install("com.tencent.mm");
        pay = openPayPage(gameOrder);
        pay.chooseWechatpay();
        pay.sureOrder();
        Game.settle(game);
        assertTrue(shadowOf(page.mWebView).getLastLoadedUrl().contains(ConstantUtil.PRITATIX_PAY_WECHAT + "/cashier"));
        assertEquals("wechatpay", lastOrder().get("chargeChannel"));
        // its pay link, where no app opens WeChat's pay address: the page stays and says so
        shadowOf(game.getApplication()).checkActivities(true);
        // The page's client takes over the weixin link (returns true) and shows a toast instead of
        // leaving the page.
        assertTrue(shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, "weixin://wap/pay?prepayid=wx1"));
        assertEquals("请安装微信后重试！", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the page stands for coming back from WeChat; that starts the result
        // query, which here finds nothing paid, so the page finishes with a toast and no pay
        // callback.
        controller.pause().resume();
        Game.await(game, () -> page.isFinishing());
        assertEquals("支付结果查询失败", ShadowToast.getTextOfLatestToast());
        assertNull(Game.luaArg("onPritaTixPayCallback"));
    }

    @Test
    public void backKeyOnThePayPageCancels() throws Exception {
        openPayPage(gameOrder);
        // The back key on the pay page reports status "0" with the cancel message.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        JSONObject result = payResult();
        assertEquals("0", result.getString("status"));
        assertEquals("取消充值", result.getString("resultMsg"));

        // cancelling the loading tip of WeChat's cashier cancels too
        ShadowCocos2dxLuaJavaBridge.reset();
        ShareSupport.install("com.tencent.mm");
        PayObject pay = openPayPage(gameOrder);
        pay.chooseWechatpay();
        pay.sureOrder();
        Game.settle(game);
        // Cancelling the loading dialog of the cashier gives the same cancel result and finishes
        // the page.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("取消充值", payResult().getString("resultMsg"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void standAloneGameRegistersItsUserAndPays() throws Exception {
        PritatixService.setGame("stand-alone");
        // "solo-7" is an id with no account; the stand-alone game registers it, and the order's
        // sid is then that account's sid.
        PayObject pay = openPayPage(String.format(ORDER_OF, "solo-7"));
        pay.chooseAlipay();
        pay.sureOrder();
        closeResultPage();
        assertEquals("0", payResult().getString("status"));
        Map<String, String> order = lastOrder();
        assertEquals("stand-alone", order.get("game"));
        assertEquals(AccountApi.accounts.get("solo-7").sid, order.get("sid"));
    }

    @Test
    public void orderWithoutPayNumberFails() throws Exception {
        // The amount is raised to 600000; the order gets no payno, a toast and a failure reach the
        // user and Lua, and the page finishes.
        PayObject pay = openPayPage(gameOrder.replace("\"600\"", "\"600000\""));
        pay.chooseUnionpay();
        pay.sureOrder();
        Game.await(game, () -> Game.luaArg("onPritaTixPayCallback") != null);
        JSONObject result = payResult();
        assertEquals("0", result.getString("status"));
        assertEquals("获取订单失败", result.getString("resultMsg"));
        assertEquals("获取订单失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(lastOrder().get("payno"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedOrUnreadableOrderFails() throws Exception {
        // the server refuses the order (no amount): Lua hears of it
        PayObject pay = openPayPage(gameOrder.replace("\"600\"", "\"0\""));
        pay.chooseUnionpay();
        pay.sureOrder();
        assertEquals("订单信息有误", payResult().getString("resultMsg"));
        assertTrue(page.isFinishing());

        // the order's answer has an empty message, then a text that is no order's data
        for (String message : new String[]{"", "订单处理中"}) {
            ShadowCocos2dxLuaJavaBridge.reset();
            // Makes the next order answer carry this message; both cases end with status "0" and a
            // finished page.
            PayApi.nextMessage = message;
            pay = openPayPage(gameOrder);
            pay.chooseUnionpay();
            pay.sureOrder();
            assertEquals("0", payResult().getString("status"));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void paidAlipayOrderSucceedsWithItsPritatixNumber() throws Exception {
        PayObject pay = openPayPage(gameOrder.replace("\"600\"", "\"1999\""));
        pay.chooseAlipay();
        // Set before sureOrder so that the stub pay task answers "9000" for this order; Lua then
        // gets status "1" and the order's numbers.
        PayTask.nextResultStatus = "9000";
        pay.sureOrder();
        closeResultPage();
        JSONObject result = payResult();
        assertEquals("1", result.getString("status"));
        assertEquals(lastOrder().get("leitingno"), result.getString("pritatixNo"));
        assertEquals(lastOrder().get("payno"), result.getString("payNo"));
        // The order's "1999" comes back to Lua as "1999.00".
        assertEquals("1999.00", result.getString("money"));
    }

    @Test
    public void paidWechatAndUnionPayOrdersSucceed() throws Exception {
        // WeChat pay: the server has the order paid; back from WeChat, the query finds it by its number
        ShareSupport.install("com.tencent.mm");
        PayObject pay = openPayPage(gameOrder);
        pay.chooseWechatpay();
        pay.sureOrder();
        Game.settle(game);
        // Marks the order paid on the stub before the resume, so the query run on return finds it
        // paid.
        PayApi.markPaid(lastOrder().get("leitingno"));
        controller.pause().resume();
        Game.await(game, () -> "支付成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        closeResultPage();
        assertEquals("1", payResult().getString("status"));

        // UnionPay: its screen answers success (set by the test); Lua gets the order's numbers
        ShadowCocos2dxLuaJavaBridge.reset();
        pay = openPayPage(gameOrder);
        // Makes the stub UnionPay screen answer success for this payment.
        PayActivity.nextPayResult = "success";
        payOnUnionPayScreen(pay);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        closeResultPage();
        JSONObject result = payResult();
        assertEquals("1", result.getString("status"));
        assertEquals(lastOrder().get("leitingno"), result.getString("pritatixNo"));
        assertEquals(lastOrder().get("payno"), result.getString("payNo"));
    }

    /** Lua's pay call; the pay page that it opens, once the page's object is there. */
    private PayObject openPayPage(String order) throws Exception {
        // pay starts the page for a result, so the intent is read from the started-for-result
        // record.
        Game.lua(game, () -> SdkMgr.invokeChannelDelegate("pay", new Object[]{order}));
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(SdkActivity.class, intent).setup();
        page = controller.get();
        // The pay page's object appears after setup, so it is awaited before the URL and the
        // object are read.
        Game.await(game, () -> shadowOf(page.mWebView).getJavascriptInterface(ConstantUtil.JS_OBJECT) instanceof PayObject);
        assertEquals(StubServer.BASE + ConstantUtil.PAGE_URL_PAY, shadowOf(page.mWebView).getLastLoadedUrl());
        return (PayObject) shadowOf(page.mWebView).getJavascriptInterface(ConstantUtil.JS_OBJECT);
    }

    /** UnionPay's order: its plug-in's screen gets the order's payno and gives its answer back to the page. */
    private void payOnUnionPayScreen(PayObject pay) throws Exception {
        pay.chooseUnionpay();
        pay.sureOrder();
        Game.settle(game);
        // The plug-in screen is started by the pay page, not the game, and its "tn" extra carries
        // the order's payno.
        ShadowActivity.IntentForResult plugin = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(lastOrder().get("payno"), plugin.intent.getStringExtra("tn"));
        Activity screen = Robolectric.buildActivity(PayActivity.class, plugin.intent).setup().get();
        // Hands the screen's result code and intent back to the page, as Android does when the
        // started screen finishes.
        shadowOf(page).receiveResult(plugin.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The result page's object (the pay page's is replaced): its close, as the page calls it. */
    private void closeResultPage() throws Exception {
        // The result page registers a LoginObject under the same name, and waiting for it shows
        // that the result page has loaded.
        Game.await(game, () -> shadowOf(page.mWebView).getJavascriptInterface(ConstantUtil.JS_OBJECT) instanceof LoginObject);
        ((BaseObject) shadowOf(page.mWebView).getJavascriptInterface(ConstantUtil.JS_OBJECT)).close();
        // The close is what reports to Lua, so the pay callback is awaited after it.
        Game.await(game, () -> Game.luaArg("onPritaTixPayCallback") != null);
    }

    private JSONObject payResult() throws Exception {
        Game.await(game, () -> Game.luaArg("onPritaTixPayCallback") != null);
        String json = Game.luaArg("onPritaTixPayCallback");
        // Fails with a clear message if the callback argument is still null.
        assertNotNull(json);
        return new JSONObject(json);
    }

    /**
     * Returns the last order in the map's iteration order, or null if there is none. The map's
     * lock is held for the whole loop.
     */
    private static Map<String, String> lastOrder() {
        synchronized (PayApi.orders) {
            Map<String, String> last = null;
            for (Map<String, String> order : PayApi.orders.values()) {
                last = order;
            }
            return last;
        }
    }

    /** A view of the login dialog that shows now. */
    private View find(String id) {
        // Assumes the home dialog exists; the setup has waited for it to show.
        return PritatixActivityUtils.homeDialog.getWindow().getDecorView().findViewById(game.getResources().getIdentifier(id, "id", game.getPackageName()));
    }
}
