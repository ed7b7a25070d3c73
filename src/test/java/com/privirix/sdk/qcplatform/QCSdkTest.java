/*
 * Robolectric tests of the QC platform SDK, driven the way the game drives it. InitSDK is given a
 * handle that records each event as "Event code data" in a shared list. The login and user-center
 * screens are built from the intents the SDK starts, then worked by typing into their fields and
 * clicking buttons by their labels. awaitEvent polls that list for a prefix such as "Login 0" and
 * removes the match, so later waits see only new events, then lets the UI settle. QcApi plays the
 * server whose app id and key the SDK gets; setUp resets the account manager singleton so each
 * test begins a new session.
 */
package com.privirix.sdk.qcplatform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatix.gumballs.pritatix.AppActivity;
import com.pritatix.gumballs.pritatix.Game;
import com.privirix.sdk.qc.R;
import com.privirix.sdk.qcplatform.ui.QCLoginActivity;
import com.privirix.sdk.qcplatform.ui.QCUserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.QcApi;

/** The QC platform as the game calls it (InitSDK, ShowLogin, AutoLogin, ShowUserCenter). */
@RunWith(RobolectricTestRunner.class)
public class QCSdkTest {
    private AppActivity game;
    /** What the handle given to InitSDK received: "Event code data". */
    private final List<String> events = new ArrayList<String>();
    /**
     * The handle adds under the lock on events because awaitEvent scans and removes from the same
     * list, and the two must not interleave.
     */
    private final QCPlatformHandle handle = new QCPlatformHandle() {
        @Override
        public void handleEvent(QCPlatformEvent evt, int code, Map<String, String> data) {
            synchronized (events) {
                events.add(evt + " " + code + " " + data);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        game = Game.start();
        // A device has an ANDROID_ID: quick login derives the guest account from it
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
        initSdk(QcApi.APP_KEY);
    }

    /** A new game session: the account manager is made once a process. */
    private void initSdk(String key) {
        // Nulling the static instance makes InitSDK build a new account manager, which reads the
        // saved account again. Without this, one test's login state would carry over into the
        // next.
        QCAccountManager.instance = null;
        QCSdk.InitSDK(game, QcApi.APP_ID, key, handle, "qc");
    }

    private String awaitEvent(String prefix) throws Exception {
        final String[] got = new String[1];
        try {
            // The match is removed inside the lock. In sendCodeAndModifyThePassword, register's
            // Login 0 is removed, so the final Login 0 wait needs a new event. Returning right
            // after remove ends the loop before the iterator is used again.
            Game.await(game, () -> {
                synchronized (events) {
                    for (String e : events) {
                        if (e.startsWith(prefix)) {
                            got[0] = e;
                            events.remove(e);
                            return true;
                        }
                    }
                    return false;
                }
            });
        } catch (AssertionError timedOut) {
            throw new AssertionError(prefix + " not in " + events);
        }
        // the UI hears of it after the handle
        Game.settle(game);
        return got[0];
    }

    private <T extends Activity> T opened(Class<T> type) {
        // The SDK opens its screens with startActivity on the game. Each call takes one intent
        // from the shadow's queue and builds that activity from it.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Clicks the shown button with this label, as the player does. */
    private static void click(Activity activity, int label) {
        Button button = find(activity.getWindow().getDecorView(), activity.getString(label));
        assertTrue(activity.getString(label), button != null);
        button.performClick();
    }

    private static Button find(View view, String label) {
        // Only visible views are searched, and a hidden parent hides its whole subtree. A
        // same-label button on a hidden page is never clicked, which is why clicking
        // qc_ui_register first opens the page and then submits it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against the button's CharSequence text, which need not be a
        // String.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first, and the first match in child order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void register(String email, String password) throws Exception {
        // This registers through the account manager without the screens. A successful
        // registration ends in Login 0, which is consumed here so later waits need a new event.
        QCAccountManager.instance.AccReg(email, password, null);
        awaitEvent("Login 0");
    }

    @Test
    public void quickLoginFromTheLoginScreen() throws Exception {
        QCSdk.ShowLogin(game);
        QCLoginActivity login = opened(QCLoginActivity.class);
        click(login, R.string.qc_ui_quick_login);
        String event = awaitEvent("Login 0");
        // A quick-login guest id contains qg followed by the app id.
        assertTrue(event, event.contains("userid=qg" + QcApi.APP_ID));
        assertTrue(login.isFinishing());
        assertEquals(game.getString(R.string.qc_success_login), ShadowToast.getTextOfLatestToast());
        assertTrue(QCAccountManager.instance.currIsQuickLogin);
    }

    @Test
    public void registerAndLogInWithAnEmailAccount() throws Exception {
        QCSdk.ShowLogin(game);
        QCLoginActivity login = opened(QCLoginActivity.class);
        click(login, R.string.qc_ui_register);
        type(login, R.id.qc_lu_et_register_username, "reg@gumballs.test");
        // abc12 is refused while abc123 passes below, so it is the five-character password that
        // fails.
        type(login, R.id.qc_lu_et_register_password, "abc12");
        type(login, R.id.qc_lu_et_re_register_password, "abc12");
        click(login, R.string.qc_ui_register);
        // The refusal is only a toast, seen after settling, and nothing reaches the handle.
        Game.settle(game);
        assertEquals(game.getString(R.string.qc_login_ui_notify_enter_password), ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());

        type(login, R.id.qc_lu_et_register_password, "abc123");
        type(login, R.id.qc_lu_et_re_register_password, "abc123");
        click(login, R.string.qc_ui_register);
        assertTrue(awaitEvent("Login 0").contains("userid=reg@gumballs.test"));
        assertTrue(login.isFinishing());

        // The next login screen offers the saved account and password
        QCSdk.ShowLogin(game);
        login = opened(QCLoginActivity.class);
        // The first click switches to the account-login page, filled from the saved account; the
        // second click submits it.
        click(login, R.string.qc_ui_acc_login);
        assertEquals("reg@gumballs.test", text(login, R.id.qc_lu_et_username));
        click(login, R.string.qc_ui_acc_login);
        awaitEvent("Login 0");
        assertEquals("reg@gumballs.test", QCAccountManager.instance.currbindAccount);
    }

    @Test
    public void sendCodeAndModifyThePassword() throws Exception {
        register("forgot@gumballs.test", "first123");
        QCSdk.ShowLogin(game);
        QCLoginActivity login = opened(QCLoginActivity.class);
        click(login, R.string.qc_ui_acc_login);
        click(login, R.string.qc_ui_forgot_pwd);
        type(login, R.id.qc_lu_et_retrieve_email, "forgot@gumballs.test");
        click(login, R.string.qc_login_ui_retrieve_pwd_lable);
        awaitEvent("SendCode 0");
        // QcApi keeps the code it sent for each address, so the test reads it there.
        type(login, R.id.qc_lu_et_retrieve_code, QcApi.mailedCode("forgot@gumballs.test"));
        click(login, R.string.qc_ui_next);
        type(login, R.id.qc_lu_et_modify_password, "second123");
        type(login, R.id.qc_lu_et_re_modify_password, "second123");
        click(login, R.string.qc_ui_ok);
        awaitEvent("ModifyPwd 0");

        // Back on the account login, with the account filled in
        assertEquals("forgot@gumballs.test", text(login, R.id.qc_lu_et_username));
        // The old password now gets Login 4 and the new one gets Login 0, which shows the change
        // reached the server.
        type(login, R.id.qc_lu_et_password, "first123");
        click(login, R.string.qc_ui_acc_login);
        awaitEvent("Login 4");
        type(login, R.id.qc_lu_et_password, "second123");
        click(login, R.string.qc_ui_acc_login);
        awaitEvent("Login 0");
    }

    @Test
    public void autoLoginWithTheSavedAccount() throws Exception {
        register("auto@gumballs.test", "auto1234");
        // A new manager, as in a new session, logs in with the saved account and opens no screen.
        initSdk(QcApi.APP_KEY);
        QCSdk.AutoLogin(game);
        assertTrue(awaitEvent("Login 0").contains("userid=auto@gumballs.test"));
        assertNull(shadowOf(game).getNextStartedActivity());

        // A saved login that the server refuses falls back to the login screen
        QCSdk.setValue(QCAccountManager.Record_LoginPassword, "changed1");
        initSdk(QcApi.APP_KEY);
        QCSdk.AutoLogin(game);
        awaitEvent("Login 4");
        opened(QCLoginActivity.class);
    }

    @Test
    public void userCenterBindsTheGuestChangesThePasswordAndMails() throws Exception {
        // Before any login the user center does not open; only a toast says so.
        QCSdk.ShowUserCenter(game);
        Game.settle(game);
        assertEquals(game.getString(R.string.qc_login_ui_notify_no_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        QCAccountManager.instance.QuickLogin(null);
        String guest = QCAccountManager.instance.currAccount;
        awaitEvent("Login 0");
        QCSdk.ShowUserCenter(game);
        QCUserCenterActivity center = opened(QCUserCenterActivity.class);
        // A quick-login account is shown with the guest status in the title.
        assertEquals(game.getString(R.string.qc_center_ui_stat_guest), text(center, R.id.qc_lu_tv_title_info));
        click(center, R.string.qc_ui_bind);
        type(center, R.id.qc_lu_et_bind_username, "bound@gumballs.test");
        type(center, R.id.qc_lu_et_bind_password, "bound123");
        type(center, R.id.qc_lu_et_re_bind_password, "bound123");
        // Binding gives the guest an account of its own, which currbindAccount and the account
        // info line then show.
        click(center, R.string.qc_ui_bind);
        awaitEvent("BindAcc 0");
        assertEquals("bound@gumballs.test", QCAccountManager.instance.currbindAccount);
        assertEquals("Account: bound@gumballs.test", text(center, R.id.qc_lu_tx_acc_info));

        click(center, R.string.qc_ui_modify_pwd);
        type(center, R.id.qc_lu_et_old_pwd, "bound123");
        type(center, R.id.qc_lu_et_new_password, "bound456");
        type(center, R.id.qc_lu_et_re_new_password, "bound456");
        click(center, R.string.qc_ui_ok);
        awaitEvent("ModifyPwd 0");
        // The old-password field is emptied after a successful change.
        assertEquals("", text(center, R.id.qc_lu_et_old_pwd));
        // Logging in with the new password shows the change took effect, and the event's userid
        // matches the manager's currAccount.
        QCAccountManager.instance.AccLogin("bound@gumballs.test", "bound456", null);
        assertTrue(awaitEvent("Login 0").contains("userid=" + QCAccountManager.instance.currAccount));

        click(center, R.string.qc_ui_mail);
        // The mail button starts an ACTION_SEND intent from the center itself. Its subject carries
        // the app id, _android_qc and the bound account.
        Intent mail = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@gumballs.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("[" + QcApi.APP_ID + "_android_qc] Help for bound@gumballs.test", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aRequestWithTheWrongKeyIsRefused() throws Exception {
        // With a key the server does not accept, quick login fails with code 1, the toast shows
        // that code through qc_error_format, and no token is kept.
        initSdk("not_the_app_key");
        QCAccountManager.instance.QuickLogin(null);
        awaitEvent("Login 1");
        assertEquals(String.format(game.getString(R.string.qc_error_format), 1), ShadowToast.getTextOfLatestToast());
        assertNull(QCAccountManager.instance.currToken);
    }
}
