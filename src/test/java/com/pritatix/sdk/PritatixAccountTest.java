/*
 * Drives the account channel end to end under Robolectric. Each test starts a game activity with
 * the SDK and calls channel methods through SdkMgr, as Lua would. It then works either the native
 * home dialog's views or the JavaScript objects that the SDK's web pages register. Finally it
 * checks what reached Lua's bridge and what the stub account server now stores. Setup clears the
 * static home dialog and the local account database so each test starts logged out. The stub
 * server's maps may already hold accounts from an earlier test, so seeding first checks whether a
 * name exists.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pridadex.component.sdkconfig.CommonSdkConfigUtil;
import com.pridadex.tools.JsonUtil;
import com.pritatix.gumballs.pritatix.AppActivity;
import com.pritatix.gumballs.pritatix.Game;
import com.pritatix.sdk.bean.SdkConfig;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixService;
import com.pritatix.sdk.channel.pritatix.SdkActivity;
import com.pritatix.sdk.channel.pritatix.action.LoginAction;
import com.pritatix.sdk.channel.pritatix.helperActivity;
import com.pritatix.sdk.channel.pritatix.object.AccountCenterObject;
import com.pritatix.sdk.channel.pritatix.object.ActivateObject;
import com.pritatix.sdk.channel.pritatix.object.BindAccountObject;
import com.pritatix.sdk.channel.pritatix.object.BindPhoneObject;
import com.pritatix.sdk.channel.pritatix.object.FindPwdObject;
import com.pritatix.sdk.channel.pritatix.object.ModifyPwdObject;
import com.pritatix.sdk.channel.pritatix.object.ProtocolObject;
import com.pritatix.sdk.channel.pritatix.object.RegisterObject;
import com.pritatix.sdk.channel.pritatix.object.SecurityObject;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.DbUtils;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.PritatixSDK;
import com.pritatix.sdk.util.SdkConfigUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lua.ShadowCocos2dxLuaJavaBridge;
import sdk.SdkMgr;
import server.AccountApi;
import server.StubServer;

/** The pritatix account channel's jobs, driven as Lua drives them (SdkMgr on the GL thread). */
@RunWith(RobolectricTestRunner.class)
public class PritatixAccountTest {
    /**
     * The game activity that the helpers act on; the restart test reassigns it, so later helper
     * calls reach the new activity.
     */
    private AppActivity game;

    /**
     * Starts a fresh game with the SDK and empties the local account database. It then waits until
     * the channel tag has logged its config message, so channel calls only begin once the config
     * is in.
     */
    @Before
    public void startGame() throws Exception {
        // An earlier test's game is never destroyed here, so its home dialog still shows.
        PritatixActivityUtils.homeDialog = null;
        game = Game.startWithSdk();
        // DbUtils keeps its database open from call to call, on the files dir of the test that
        // opened it; each test has its own, so it is closed here (deleteAll ends by closing it).
        DbUtils.defaultDB().deleteAll(game);
        Game.await(game, () -> Game.logged(ConstantUtil.TAG, "SDK配置"));
        // Stub accounts can outlive a test, so the shared login account is added only when its
        // name is absent.
        if (!AccountApi.accounts.containsKey("alice")) {
            AccountApi.addAccount("alice", "secret1");
        }
    }

    /**
     * Runs one channel delegate on the Lua side through Game.lua; an empty argument list is passed
     * on as null instead of as an empty array.
     */
    private void channel(String method, Object... args) throws Exception {
        Game.lua(game, () -> SdkMgr.invokeChannelDelegate(method, args.length == 0 ? null : args));
    }

    /**
     * Looks a view up by its id name, resolved at run time against the game's package, so no
     * compiled id constants are needed here.
     */
    private View find(View root, String id) {
        return root.findViewById(game.getResources().getIdentifier(id, "id", game.getPackageName()));
    }

    /**
     * Root view of the static home dialog's window; calling it while the dialog is null throws a
     * NullPointerException.
     */
    private View dialogView() {
        return PritatixActivityUtils.homeDialog.getWindow().getDecorView();
    }

    /**
     * The null check matters because setup sets the dialog to null, and login builds it again
     * later.
     */
    private static boolean homeShows() {
        return PritatixActivityUtils.homeDialog != null && PritatixActivityUtils.homeDialog.isShowing();
    }

    /** Whether a live thread runs code of the class (a worker that never ends). */
    private static boolean running(Class<?> owner) {
        // Scans every live thread's stack for frames whose class name starts with the owner's name
        // plus "$". That matches nested and anonymous classes such as LoginAction$1, but not
        // frames of LoginAction itself.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(owner.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Logs in on the native login page, from the home dialog that login shows. */
    private void loginOnPage(String username, String password) throws Exception {
        channel("login");
        // The home dialog appears only after the login call returns, so its views are touched only
        // once it shows.
        Game.await(game, PritatixAccountTest::homeShows);
        loginFromHome(username, password);
    }

    /**
     * The credentials are submitted, but the outcome is not returned here; it reaches Lua later
     * through the login callback.
     */
    private void loginFromHome(String username, String password) throws Exception {
        find(dialogView(), "registered_login").performClick();
        // The settle sits between the click and the lookups so that the login page the click opens
        // is in place before its fields are read.
        Game.settle(game);
        ((EditText) find(dialogView(), "username")).setText(username);
        ((EditText) find(dialogView(), "password")).setText(password);
        find(dialogView(), "login_submit_text").performClick();
    }

    /**
     * The plain values compared here show that the config fetched during startup was already
     * decrypted when SdkConfigUtil handed it out.
     */
    @Test
    public void initDownloadsAndDecryptsTheConfig() {
        SdkConfig config = SdkConfigUtil.getSdkConfig();
        assertEquals(StubServer.BASE, config.getAccountUrl());
        assertEquals("app-gumballs", config.getAppId());
        assertEquals("wx5c6d7e8f9a0b1c2d", config.getWxAppId());
        assertEquals("pritatix", config.getTalkingDataChannelId());
    }

    /** Waits for Lua's login callback, and clears Lua's calls for the next one. */
    private JSONObject loginResult() throws Exception {
        // The argument is read only after it exists; reading it first would give null.
        Game.await(game, () -> Game.luaArg("onPritatixLoginCallBack") != null);
        JSONObject result = new JSONObject(Game.luaArg("onPritatixLoginCallBack"));
        // Clearing the recorded calls makes the next loginResult wait for a new callback instead
        // of returning this one again.
        ShadowCocos2dxLuaJavaBridge.reset();
        return result;
    }

    /** The web views that the activity's window gets from now on (the welcome bar's). */
    private static List<WebView> webViewsAddedTo(Activity activity) {
        // The list is returned empty and fills in as views are added later, so callers read it
        // only after the action that adds the bar.
        final List<WebView> added = new ArrayList<WebView>();
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof WebView) {
                    added.add((WebView) child);
                } else if (child instanceof ViewGroup) {
                    ((ViewGroup) child).setOnHierarchyChangeListener(this);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    /**
     * The second login in the new activity is answered without the dialog, from the remembered
     * login. The check then expects a web view added to that activity that loads the welcome page.
     */
    @Test
    public void loginThenAutoLoginWithWelcomeAfterARestart() throws Exception {
        loginOnPage("alice", "secret1");
        JSONObject result = loginResult();
        assertEquals("alice", result.getString("userName"));
        assertEquals("1", result.getString("status"));
        // The restart begins only after no thread runs LoginAction's inner code, so the old
        // login's worker cannot overlap the new game.
        Game.await(game, () -> !running(LoginAction.class)); // the login's worker ends
        game = Game.startWithSdk(); // as restartApp does: a new game activity, the same process
        // The listener is set before the second login so that the welcome bar's web view is caught
        // when it is added.
        List<WebView> welcome = webViewsAddedTo(game);
        channel("login");
        result = loginResult();
        assertEquals("alice", result.getString("userName"));
        assertEquals("已登录", result.getString("memo"));
        assertTrue("no welcome bar in the new game", !welcome.isEmpty());
        assertEquals(StubServer.BASE + ConstantUtil.PAGE_URL_WELCOME, shadowOf(welcome.get(0)).getLastLoadedUrl());
    }

    /**
     * Same as channel, but keeps the delegate's return value. The AtomicReference carries the
     * value out of the lambda, which cannot assign a local, and it is read once Game.lua returns.
     */
    private Object call(String method, Object... args) throws Exception {
        AtomicReference<Object> result = new AtomicReference<Object>();
        Game.lua(game, () -> result.set(SdkMgr.invokeChannelDelegate(method, args.length == 0 ? null : args)));
        return result.get();
    }

    /**
     * Reads a field by name, even a private one, walking up superclasses until one declares it. A
     * name no class declares ends in a NullPointerException once the walk passes Object and
     * getSuperclass gives null.
     */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> c = owner.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    /** Opens the SDK page that the game activity started last, and returns its JS object. */
    private <T> T page(Activity from, Class<T> type) throws Exception {
        // Each call takes the next intent the game started, so consecutive page calls open the
        // game's started activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Robolectric only records started activities, so the page activity is built and set up
        // here from the recorded intent.
        SdkActivity page = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        WebView web = (WebView) field(page, "mWebView");
        // The object under ConstantUtil.JS_OBJECT is awaited until it is of the wanted type, and
        // only then cast.
        Game.await(game, () -> type.isInstance(shadowOf(web).getJavascriptInterface(ConstantUtil.JS_OBJECT)));
        return type.cast(shadowOf(web).getJavascriptInterface(ConstantUtil.JS_OBJECT));
    }

    /**
     * The JavaScript object keeps its web view in a field named "view", and the web view's shadow
     * gives the URL it last loaded.
     */
    private String loadedUrl(Object jsObject) throws Exception {
        return shadowOf((WebView) field(jsObject, "view")).getLastLoadedUrl();
    }

    /**
     * Consumes the login callback so that the test's later waits see only new Lua calls.
     */
    private void loggedIn(String username, String password) throws Exception {
        if (!AccountApi.accounts.containsKey(username)) {
            AccountApi.addAccount(username, password);
        }
        loginOnPage(username, password);
        loginResult();
    }

    @Test
    public void wrongPasswordAndEmptyUsernameShowTips() throws Exception {
        loginOnPage("alice", "wrong");
        TextView tip = (TextView) find(dialogView(), "login_tip_text");
        // A prefix match is used, so the tip may carry text after it.
        Game.await(game, () -> tip.getText().toString().startsWith("密码错误"));
        ((EditText) find(dialogView(), "username")).setText("");
        find(dialogView(), "login_submit_text").performClick();
        Game.await(game, () -> "请输入账号".equals(tip.getText().toString()));
        // Neither failed attempt reached Lua's login callback.
        assertEquals(null, Game.luaArg("onPritatixLoginCallBack"));
    }

    @Test
    public void registerFromTheHomeDialog() throws Exception {
        channel("login");
        Game.await(game, PritatixAccountTest::homeShows);
        find(dialogView(), "regiser").performClick();
        RegisterObject register = page(game, RegisterObject.class);
        // showToast is the page object's submit, called with name, password and the repeated
        // password; the new account then logs in by itself.
        register.showToast("bob", "pw12345", "pw12345");
        assertEquals("bob", loginResult().getString("userName"));
        assertEquals("pw12345", AccountApi.accounts.get("bob").password);
    }

    @Test
    public void findPasswordByPhone() throws Exception {
        // Gives the account a phone so that the find-by-phone way can be chosen.
        AccountApi.addAccount("carol", "old123").phone = "13800000001";
        channel("login");
        Game.await(game, PritatixAccountTest::homeShows);
        find(dialogView(), "forget_pwd").performClick();
        FindPwdObject find = page(game, FindPwdObject.class);
        // An empty answer means the step went through; the later steps expect the same.
        assertEquals("", find.chooseFindWay("carol"));
        // The object is read again from the same web view instead of reusing find, which picks up
        // the object of the page the choice opened.
        FindPwdObject phonePage = (FindPwdObject) shadowOf((WebView) field(find, "view")).getJavascriptInterface(ConstantUtil.JS_OBJECT);
        String sid = phonePage.getUserSid();
        // A number other than the bound one is refused; the bound one makes the stub store a code
        // in AccountApi.codes, which the next step reads.
        assertEquals("您输入的绑定手机不正确，请重新输入", phonePage.getPhoneCode("carol", sid, "13900000000"));
        assertEquals("发送成功，请及时填写！", phonePage.getPhoneCode("carol", sid, "13800000001"));
        assertEquals("", phonePage.findWayByPhone("carol", sid, "13800000001", AccountApi.codes.get("13800000001")));
        // Read again after the phone check, for the reset step's object.
        FindPwdObject reset = (FindPwdObject) shadowOf((WebView) field(find, "view")).getJavascriptInterface(ConstantUtil.JS_OBJECT);
        // The password is passed in its encrypted form, once as the new password and once as the
        // repeat.
        String pwd = reset.getDesPwd("new456");
        assertEquals("", reset.resetPwd("carol", sid, reset.getUserKey(), pwd, pwd));
        assertEquals("new456", AccountApi.accounts.get("carol").password);
    }

    @Test
    public void modifyPasswordFromTheAccountCenter() throws Exception {
        loggedIn("dave", "dave123");
        channel("showAccountCenter");
        AccountCenterObject center = page(game, AccountCenterObject.class);
        center.modifyPassword();
        ModifyPwdObject modify = page(game, ModifyPwdObject.class);
        String sid = modify.getUserSid();
        // A wrong old password is reported and leaves the stored password as it was; the next call
        // uses the right one.
        String wrong = modify.modifyPwd("", sid, modify.getDesPwd("nope"), modify.getDesPwd("dave456"), modify.getDesPwd("dave456"));
        assertEquals("原密码错误", wrong);
        modify.modifyPwd("", sid, modify.getDesPwd("dave123"), modify.getDesPwd("dave456"), modify.getDesPwd("dave456"));
        assertEquals("dave456", AccountApi.accounts.get("dave").password);
    }

    @Test
    public void logoutAsksThenReportsAndForgetsTheLogin() throws Exception {
        loggedIn("erin", "erin123");
        channel("logout");
        // The positive button of the logout question confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.settle(game);
        assertEquals("1", new JSONObject(Game.luaArg("onPritaTixLogoutCallback")).getString("status"));
        channel("login");
        Game.await(game, PritatixAccountTest::homeShows);
        // The next login shows the home dialog and no login callback reaches Lua, so the
        // remembered login is gone.
        assertEquals(null, Game.luaArg("onPritatixLoginCallBack"));
    }

    @Test
    public void switchAccountThenTheNewAccountLogsInByItself() throws Exception {
        loggedIn("frank", "frank123");
        channel("login");
        // This callback comes from the remembered login, with no dialog in between.
        assertEquals("frank", loginResult().getString("userName"));
        channel("switchAccount");
        Game.await(game, PritatixAccountTest::homeShows);
        AccountApi.addAccount("kate", "kate123");
        loginFromHome("kate", "kate123");
        // Consumes the switch's own login callback, so the next loginResult reads the automatic
        // login's result.
        loginResult();
        channel("login");
        JSONObject result = loginResult();
        assertEquals("kate", result.getString("userName"));
        assertEquals("已登录", result.getString("memo"));
    }

    @Test
    public void switchAccountReportsToTheCallbackItIsGiven() throws Exception {
        AtomicReference<String> login = new AtomicReference<String>();
        // Called on the SDK directly rather than through SdkMgr, so the result goes to this
        // callback object, and only loginCallBack records it.
        PritatixSDK.getInstance().switchAccount(new IPritaTixCallback() {
            public void loginCallBack(String jsonParams) {
                login.set(jsonParams);
            }

            public void loginOutCallBack(String jsonParams) {
            }

            public void payCallBack(String jsonParams) {
            }

            public void quitCallBack(String jsonParams) {
            }
        });
        Game.await(game, PritatixAccountTest::homeShows);
        loginFromHome("alice", "secret1");
        Game.await(game, () -> login.get() != null);
        assertEquals("alice", new JSONObject(login.get()).getString("userName"));
    }

    @Test
    public void fastRegisterFromTheHomeDialog() throws Exception {
        // Robolectric's storage has no free space unless it is given some
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        channel("login");
        Game.await(game, PritatixAccountTest::homeShows);
        find(dialogView(), "visitor").performClick();
        // Robolectric does not launch the activity the visitor button starts, so it is built here;
        // that activity then shows the visitor-login dialog.
        Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        Game.await(game, () -> "游客登录".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject result = loginResult();
        // The user name comes from the login result, and the server marks that account as a fast
        // one with "1".
        assertEquals("1", AccountApi.accounts.get(result.getString("userName")).isFast);
    }

    @Test
    public void accountCenterBindsPhoneAndAccount() throws Exception {
        loggedIn("gina", "gina123");
        // A second account with its own phone serves as the account to bind.
        AccountApi.addAccount("gina_old", "old123").phone = "13500000004";
        channel("showAccountCenter");
        AccountCenterObject center = page(game, AccountCenterObject.class);
        assertEquals(StubServer.BASE + ConstantUtil.PAGE_URL_ACCOUNT_CENTER, loadedUrl(center));
        // The bind status reads "0" before the phone is bound and "1" after.
        assertEquals("0", center.getBindStatus());
        center.bindPhone();
        BindPhoneObject phone = page(game, BindPhoneObject.class);
        phone.getBindPhoneCode("13700000002");
        phone.bindPhone("13700000002", AccountApi.codes.get("13700000002"));
        assertEquals("13700000002", AccountApi.accounts.get("gina").phone);
        assertEquals("1", center.getBindStatus());
        center.bindAccount();
        BindAccountObject bind = page(game, BindAccountObject.class);
        // A wrong password stays on step one; the right one loads the page of step two.
        assertEquals("账号或密码错误", bind.bindPritatixAccount("gina_old", "nope"));
        assertEquals("", bind.bindPritatixAccount("gina_old", "old123"));
        assertEquals(StubServer.BASE + ConstantUtil.PAGE_URL_BIND_ACCOUNT_2, loadedUrl(bind));
        // step 2: a code to the old account's phone; only that code binds
        assertEquals("发送成功，请及时填写！", bind.getAccountPhoneCode("13500000004"));
        assertEquals("验证码错误", bind.bindPritatixAccountStep2("13500000004", "000000"));
        // The wrong code leaves the bind flag at "0"; only the code the stub sent sets it to "1".
        assertEquals("0", AccountApi.accounts.get("gina").bind);
        assertEquals("", bind.bindPritatixAccountStep2("13500000004", AccountApi.codes.get("13500000004")));
        assertEquals("1", AccountApi.accounts.get("gina").bind);
    }

    @Test
    public void bindByRegisteringANewPhoneAccount() throws Exception {
        loggedIn("lucy", "lucy123");
        channel("showAccountCenter");
        page(game, AccountCenterObject.class).bindAccount();
        page(game, BindAccountObject.class).register();
        RegisterObject register = page(game, RegisterObject.class);
        assertEquals("发送成功，请及时填写！", register.getPhoneCode("13900000009"));
        // The code the stub stored for this number is used, then the login callback reports the
        // phone account.
        register.phoneRegister("13900000009", "pw7788", AccountApi.codes.get("13900000009"), "phone");
        JSONObject result = loginResult();
        assertEquals("13900000009", result.getString("userName"));
        // The result's userId is the sid of the account that was logged in before, and bind is
        // "1".
        assertEquals(AccountApi.accounts.get("lucy").sid, result.getString("userId"));
        assertEquals("1", result.getString("bind"));
        // a phone account registered later (after a switch) is one of its own
        channel("switchAccount");
        Game.await(game, PritatixAccountTest::homeShows);
        find(dialogView(), "regiser").performClick();
        register = page(game, RegisterObject.class);
        // The code is put into the stub directly instead of requested, and registering with it
        // gives the new phone account its own sid.
        AccountApi.codes.put("13900000010", "246810");
        register.phoneRegister("13900000010", "pw8899", "246810", "phone");
        assertEquals(AccountApi.accounts.get("13900000010").sid, loginResult().getString("userId"));
    }

    @Test
    public void standAlonePayWhoseUserIsRefusedShowsTheFailPage() throws Exception {
        // Sets the stub's game name for this test; the finally block restores it so later tests
        // see the usual game whatever happens.
        PritatixService.setGame("stand-alone");
        try {
            channel("pay", "{\"userId\":\"玩家7\",\"money\":\"600\",\"orderId\":\"g-7\"}");
            // A user id the stand-alone game refuses leads the pay page to load the fail page,
            // which the wait checks.
            SdkActivity page = Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            WebView web = (WebView) field(page, "mWebView");
            Game.await(game, () -> (StubServer.BASE + ConstantUtil.PAGE_URL_FAIL).equals(shadowOf(web).getLastLoadedUrl()));
        } finally {
            PritatixService.setGame(AccountApi.GAME);
        }
    }

    @Test
    public void accountCenterSecurityAndProtocol() throws Exception {
        loggedIn("hank", "hank123");
        AccountApi.accounts.get("hank").phone = "13600000003";
        channel("showAccountCenter");
        AccountCenterObject center = page(game, AccountCenterObject.class);
        center.toSecurityPage("", "");
        SecurityObject security = page(game, SecurityObject.class);
        security.chooseWay();
        // The settle lets the security page load the URL that chooseWay asked for before it is
        // read.
        Game.settle(game);
        assertEquals(StubServer.BASE + ConstantUtil.PAGE_URL_SECURITY_WAY, loadedUrl(security));
        security.goProtocol();
        ProtocolObject protocol = page(game, ProtocolObject.class);
        assertEquals(StubServer.BASE + ConstantUtil.PAGE_URL_PROTOCOL, loadedUrl(protocol));
    }

    @Test
    public void activateAccountWithACode() throws Exception {
        loggedIn("ivy", "ivy123");
        AccountApi.activationCodes.add("ACT-77");
        channel("activateAccount");
        ActivateObject activate = page(game, ActivateObject.class);
        // An unknown code is refused; the code added to the stub activates the account, and a
        // login callback for the user then reaches Lua.
        assertEquals("激活码无效", activate.activateCode("ACT-00"));
        assertEquals("激活成功", activate.activateCode("ACT-77"));
        Game.settle(game);
        assertEquals("ivy", new JSONObject(Game.luaArg("onPritatixLoginCallBack")).getString("userName"));
    }

    @Test
    public void helperPageAndRoleReports() throws Exception {
        loggedIn("jack", "jack123");
        channel("showHelper", "{\"roleLevel\":\"12\",\"roleName\":\"Jack\",\"gameZone\":\"s1\"}");
        helperActivity helper = Robolectric.buildActivity(helperActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView web = (WebView) field(helper, "mWebView");
        Game.await(game, () -> shadowOf(web).getLastLoadedUrl() != null);
        // The URL starts with the user name and ends with the role's name, level and zone, in that
        // order rather than in the JSON's order.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(StubServer.BASE + "/sdk/game_problem.do?username=jack"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&roleName=Jack&roleLevel=12&gameZone=s1"));
        // The helper activity's login check runs on a worker thread, and the reports start only
        // after it has ended.
        Game.await(game, () -> !running(helperActivity.class)); // the login check's worker ends
        channel("loginReport", "{\"roleId\":\"r1\"}");
        channel("createRoleReport", "{\"roleId\":\"r2\"}");
        channel("levelUpReport", "{\"roleId\":\"r3\"}");
        // Each report call is only checked through its log line, which includes the JSON it was
        // given.
        assertTrue(Game.logged(ConstantUtil.TAG, "loginReport 接口--》{\"roleId\":\"r1\"}"));
        assertTrue(Game.logged(ConstantUtil.TAG, "createRoleReport 接口--》{\"roleId\":\"r2\"}"));
        assertTrue(Game.logged(ConstantUtil.TAG, "levelUpReport 接口--》{\"roleId\":\"r3\"}"));
    }

    @Test
    public void quitAndChannelFacts() throws Exception {
        // Quitting through the bridge reports status "3" to Lua's quit callback.
        Game.lua(game, org.cocos2dx.lib.Cocos2dxLuaJavaBridge::exitSystem);
        assertEquals("3", new JSONObject(Game.luaArg("onPritaTixQuitCallback")).getString("status"));
        assertEquals(true, call("isConfirmExit"));
        assertEquals("pritatix", call("getChannelType"));
        assertEquals("pritatix_media", call("getMedia"));
        String cookie = (String) call("encryptMobileCookie", "10001", ConstantUtil.mobileKey);
        // The cookie decrypts with the same key to text beginning with the user id and "|".
        assertTrue(new DESPlus(ConstantUtil.mobileKey).decrypt(cookie).startsWith("10001|"));
    }

    /**
     * The stub's config holds cpId encrypted. The common util's getConfig returns it decrypted,
     * DesUtil decrypts the raw value with SdkConfig.DES_KEY, and the other SdkConfigUtil's
     * getConfig returns the raw, still encrypted value.
     */
    @Test
    public void configLibraryGetsAndDecrypts() throws Exception {
        String url = StubServer.BASE + "/sdk/config?game=gumballs&channelNo=pritatix";
        SdkConfig config = CommonSdkConfigUtil.getConfig(url);
        assertEquals("cp-1001", config.getCpId());
        SdkConfig raw = JsonUtil.toObject(HttpUtil.get(url), SdkConfig.class);
        assertEquals("cp-1001", DesUtil.desDecrypt(raw.getCpId(), SdkConfig.DES_KEY));
        assertEquals(raw.getCpId(), com.pridadex.component.sdkconfig.SdkConfigUtil.getConfig(url).getCpId());
    }
}
