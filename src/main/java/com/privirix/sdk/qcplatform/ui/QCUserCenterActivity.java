/*
 * Runs the account center screen of the SDK, where a quick-login guest or a signed-in user can see
 * their account, bind an email account, change the password, log out, open the fan page or mail
 * support. One layout holds four panels, and showUI makes exactly one visible based on currStat.
 * switchUI pushes the previous state onto statStack so that doBackStat can return to it. Bind and
 * password requests run through QCAccountManager, which reports back through handleEvent. Every
 * ending goes through finishEvent and finishHandle on the main thread, which hide the progress
 * dialog and then either close the activity or move to the next panel.
 */
package com.privirix.sdk.qcplatform.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirix.sdk.qc.R;
import com.privirix.sdk.qcplatform.QCAccountManager;
import com.privirix.sdk.qcplatform.QCPlatformHandle;
import com.privirix.sdk.qcplatform.QCSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QCUserCenterActivity extends Activity implements QCPlatformHandle {

    /**
     * Marker placed in Message.arg1: only messages carrying it close the screen or advance the
     * panel, and any other code only hides the progress dialog.
     */
    private static final int FINISHED = 10;

    /**
     * Panel shown now; showUI reads it to set visibility, title and info text.
     */
    QCUserCenterUIStat currStat;

    /**
     * Earlier panels, one pushed per forward switch; when it is empty the screen is at its root
     * panel, so the close icon replaces the back arrow.
     */
    Stack<QCUserCenterUIStat> statStack;

    RelativeLayout head;
    ImageView title_back, close_img;
    TextView title_info;
    RelativeLayout guestUI, accUI, bindAccUI, modifyPwdUI;
    TextView guest_info, acc_info;

    /**
     * Spinner that cannot be cancelled, shown just before a bind or password request and hidden by
     * finishHandle when the result comes back.
     */
    ProgressDialog progDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_qcuser_center);

        initUI();
    }

    void initUI() {
        // The root panel is the guest panel only for a quick-login account that is not bound yet;
        // doBackStat repeats the same rule when the stack is empty.
        this.currStat = QCUserCenterUIStat.AccountUI;
        if (QCAccountManager.instance.currIsQuickLogin && !QCAccountManager.instance.currIsBind) {
            this.currStat = QCUserCenterUIStat.GuestUI;
        }
        statStack = new Stack<>();

        head = (RelativeLayout) findViewById(R.id.qc_lu_head);
        title_info = (TextView) findViewById(R.id.qc_lu_tv_title_info);
        title_back = (ImageView) findViewById(R.id.qc_lu_tv_title_back);
        close_img = (ImageView) findViewById(R.id.qc_lu_tv_close_img);

        guest_info = (TextView) findViewById(R.id.qc_lu_tx_quicklogin_acc_info);
        acc_info = (TextView) findViewById(R.id.qc_lu_tx_acc_info);

        guestUI = (RelativeLayout) findViewById(R.id.qc_lu_guest_center);
        accUI = (RelativeLayout) findViewById(R.id.qc_lu_user_center);
        bindAccUI = (RelativeLayout) findViewById(R.id.qc_lu_bind_account);
        modifyPwdUI = (RelativeLayout) findViewById(R.id.qc_lu_modify_pwd);

        progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setMessage(this.getText(R.string.qc_login_ui_waitting_lable));
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);

        // Must run after every view is looked up, since showUI touches all four panels and the
        // title views.
        showUI();
    }

    void switchUI(QCUserCenterUIStat stat) {
        // The current state is saved before it is replaced, so a later back press returns to it.
        statStack.push(currStat);
        this.currStat = stat;
        showUI();
    }

    void showUI() {
        guestUI.setVisibility(this.currStat == QCUserCenterUIStat.GuestUI ? View.VISIBLE : View.GONE);
        accUI.setVisibility(this.currStat == QCUserCenterUIStat.AccountUI ? View.VISIBLE : View.GONE);
        bindAccUI.setVisibility(this.currStat == QCUserCenterUIStat.BindAccount ? View.VISIBLE : View.GONE);
        modifyPwdUI.setVisibility(this.currStat == QCUserCenterUIStat.ModifyPwd ? View.VISIBLE : View.GONE);

        title_info.setVisibility(View.VISIBLE);
        switch (this.currStat) {
            case GuestUI: {
                title_info.setText(R.string.qc_center_ui_stat_guest);

                String guestFormat = getResources().getString(R.string.qc_center_guest_info_format);
                // The guest format string receives the current account name as its single
                // argument.
                guest_info.setText(String.format(guestFormat, QCAccountManager.instance.currAccount));
            }
            break;
            case AccountUI: {
                title_info.setText(R.string.qc_center_ui_stat_acc);

                String accFormat = getResources().getString(R.string.qc_center_acc_info_format);
                // A bound account name takes precedence, and the current account is the fallback
                // when the bound name is null or empty.
                String accName = QCAccountManager.instance.currbindAccount == null || QCAccountManager.instance.currbindAccount.length() == 0 ? QCAccountManager.instance.currAccount : QCAccountManager.instance.currbindAccount;
                acc_info.setText(String.format(accFormat, accName));
            }
            break;
            case BindAccount: {
                title_info.setText(R.string.qc_center_ui_stat_bind);
            }
            break;
            case ModifyPwd: {
                title_info.setText(R.string.qc_center_ui_stat_modify);
            }
            break;
            default: {
                title_info.setText(0);
            }
        }

        // A non-empty stack means there is somewhere to go back to, so the back arrow is shown; at
        // the root only the close icon is shown.
        if (!statStack.empty()) {
            title_back.setVisibility(View.VISIBLE);
            close_img.setVisibility(View.GONE);
        } else {
            title_back.setVisibility(View.GONE);
            close_img.setVisibility(View.VISIBLE);
        }
    }

    public void switchToBindAccount(View view) {
        switchUI(QCUserCenterUIStat.BindAccount);
    }

    public void switchToModifyPwd(View view) {
        switchUI(QCUserCenterUIStat.ModifyPwd);
    }

    public void gotoFanepage(View view) {
        QCAccountManager.instance.GoToFanpage(this);
    }

    public void gotoKeFu(View view) {
        String toAddr = QCSdk.GetStringResource(R.string.qc_mail_send_to);
        String titleFormat = QCSdk.GetStringResource(R.string.qc_mail_title_format);
        String contextFormat = QCSdk.GetStringResource(R.string.qc_mail_context_format);
        // The subject's first argument joins game ID and channel with an underscore, e.g. game 12
        // on channel gp gives "12_gp", and the second argument is the user ID.
        String title = String.format(titleFormat, String.format("%s_%s", QCAccountManager.instance.getGameID(), QCAccountManager.instance.getGameChannel()), QCAccountManager.instance.getUserID());

        StringBuilder sb = new StringBuilder();
        sb.append("game_id:").append(QCAccountManager.instance.getGameID()).append("\n");
        sb.append("game_channel:").append(QCAccountManager.instance.getGameChannel()).append("\n");
        sb.append("id:").append(QCAccountManager.instance.getUserID()).append("\n");
        sb.append("version:").append("\n");
        // Each of the four version entries is placed on its own indented line under "version:" in
        // the mail body.
        String[] system = getVersion();
        for (String item : system) {
            sb.append("          ").append(item).append("\n");
        }

        String context = String.format(contextFormat, sb.toString());

        // The body is handed to whatever mail or share app the system offers for a plain-text
        // ACTION_SEND.
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{toAddr});//收件人
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, title);//发件主题
        i.putExtra(android.content.Intent.EXTRA_TEXT, context);
        startActivity(i);
    }

    /**
     * Returns kernel version, Android release, device model and build display string, in that
     * order; any slot that is not filled keeps the literal text "null".
     */
    public String[] getVersion() {
        String[] versionlist = {"null", "null", "null", "null"};
        String line;
        try {
            FileReader fr = new FileReader("/proc/version");
            BufferedReader reader = new BufferedReader(fr, 8192);
            line = reader.readLine();
            // The first line is split on whitespace and the third token is kept, e.g. "Linux
            // version 4.14.1 ..." yields "4.14.1".
            String[] words = line.split("\\s+");
            versionlist[0] = words[2];
            reader.close();
        } catch (IOException e) {
        }
        versionlist[1] = android.os.Build.VERSION.RELEASE;// android系统版本号
        versionlist[2] = android.os.Build.MODEL; // 手机型号
        versionlist[3] = android.os.Build.DISPLAY; // 固件版本

        return versionlist;
    }


    public void doLogout(View view) {
        QCAccountManager.instance.Logout();
    }

    public void doBindAccount(View view) {
        EditText accET, pwdET, repwdET;
        accET = (EditText) findViewById(R.id.qc_lu_et_bind_username);
        pwdET = (EditText) findViewById(R.id.qc_lu_et_bind_password);
        repwdET = (EditText) findViewById(R.id.qc_lu_et_re_bind_password);

        String account = accET.getText().toString();
        String password = pwdET.getText().toString();
        String repassword = repwdET.getText().toString();

        // The repeat check comes first, so a blank password with a blank repeat passes it and is
        // then rejected by the length rule below.
        if (!repassword.equals(password)) {
            QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_re_password_error));
            return;
        }

        // The account must be a non-empty email address as accepted by isEmail.
        if (account == null || account.length() == 0 || !isEmail(account)) {
            QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_enter_account));
            return;
        }
        // Password length must be 6 to 16 inclusive: "abc12" with 5 characters is rejected and
        // "abc123" is accepted.
        if (password == null || password.length() < 6 || password.length() > 16) {
            QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_enter_password));
            return;
        }

        progDialog.show();
        // This activity is passed as the callback, so the result comes back through handleEvent.
        QCAccountManager.instance.BindAccount(account, password, this);
    }

    public void doModifyPwd(View view) {
        EditText oldPwdET, pwdET, repwdET;
        oldPwdET = (EditText) findViewById(R.id.qc_lu_et_old_pwd);
        pwdET = (EditText) findViewById(R.id.qc_lu_et_new_password);
        repwdET = (EditText) findViewById(R.id.qc_lu_et_re_new_password);

        String oldPassword = oldPwdET.getText().toString();
        String password = pwdET.getText().toString();
        String repassword = repwdET.getText().toString();

        if (!repassword.equals(password)) {
            QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_re_new_password_error));
            return;
        }

        // The old and new passwords follow the same 6–16 length rule, and the old one is checked
        // first.
        if (oldPassword == null || oldPassword.length() < 6 || oldPassword.length() > 16) {
            QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_enter_old_password));
            return;
        }
        if (password == null || password.length() < 6 || password.length() > 16) {
            QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_enter_new_password));
            return;
        }

        progDialog.show();
        QCAccountManager.instance.ModifyPassword(oldPassword, password, this);
    }

    public void doBackStat(View view) {
        // With an empty stack this recomputes the root panel rather than popping; handleEvent
        // reaches this through finishHandle after a successful password change.
        if (!statStack.empty()) {
            this.currStat = statStack.pop();
        } else {
            this.currStat = QCUserCenterUIStat.AccountUI;
            if (QCAccountManager.instance.currIsQuickLogin && !QCAccountManager.instance.currIsBind) {
                this.currStat = QCUserCenterUIStat.GuestUI;
            }
        }
        showUI();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
            View decorView = getWindow().getDecorView();
            // Touch slop widens the window bounds, e.g. with slop 16 and width 600, x = 610 is
            // inside and x = 620 is outside.
            boolean isOutOfBounds = x < -slop || y < -slop
                    || x > (decorView.getWidth() + slop)
                    || y > (decorView.getHeight() + slop);

            if (isOutOfBounds) {
                // An outside press is consumed here, so super.onTouchEvent, which can finish an
                // activity on an outside touch, never receives it and the dialog-like screen stays
                // open.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void doClose(View view) {
        finishEvent(FINISHED, null);
    }

    /**
     * Results are sent as a message rather than handled directly, so all UI changes happen in
     * finishHandle in queue order.
     */
    protected void finishEvent(int code, Object ret) {
        Message msg = new Message();
        msg.arg1 = code;
        msg.obj = ret;
        finishHandle.sendMessage(msg);
    }

    /**
     * Created on the thread that builds the activity, so its messages are handled on that looper.
     */
    Handler finishHandle = new Handler() {
        public void handleMessage(Message msg) {
            // Hidden for every message, including the error code 0 from handleEvent, which does
            // nothing more.
            progDialog.hide();
            if (msg.arg1 == FINISHED) {
                // A null payload means close: the dialog is dismissed before finish.
                if (msg.obj == null) {
                    progDialog.dismiss();
                    QCUserCenterActivity.this.finish();
                } else {
                    QCPlatformEvent ret = (QCPlatformEvent) msg.obj;
                    switch (ret) {
                        case BindAcc:
                            // A successful bind clears the history and goes to the account panel,
                            // which now shows the bound name.
                            statStack.clear();
                            currStat = QCUserCenterUIStat.AccountUI;
                            showUI();
                            break;
                        case ModifyPwd:
                            doBackStat(null);
                            break;
                    }
                }
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back cancels any pending login before closing, and returning true stops the
                    // system from also handling the key.
                    QCAccountManager.instance.CancelLogin();
                    finishEvent(FINISHED, null);
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public static boolean isEmail(String email) {
        // Local part of letters, digits, underscore, hyphen or dot, then "@", then dotted labels
        // or a bracketed numeric prefix, ending in 2 to 4 letters or 1 to 3 digits.
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    enum QCUserCenterUIStat {
        GuestUI,
        AccountUI,
        BindAccount,
        ModifyPwd
    }

    @Override
    public void handleEvent(final QCPlatformEvent event, final int errCode, final Map<String, String> info) {
        // The callback may come from any thread, so all work is posted to the main looper before
        // views are touched.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (errCode != 0) {
                    // On failure only the spinner is hidden and the user stays on the form to try
                    // again.
                    finishEvent(0, null);
                    return;
                }

                // The message is queued, so the field clearing below runs before finishHandle
                // moves back from the password panel.
                finishEvent(FINISHED, event);

                if (errCode == 0) {
                    switch (event) {
                        case ModifyPwd:
                            EditText oldPwdET = (EditText) findViewById(R.id.qc_lu_et_old_pwd);
                            EditText pwdET = (EditText) findViewById(R.id.qc_lu_et_new_password);
                            EditText repwdET = (EditText) findViewById(R.id.qc_lu_et_re_new_password);
                            // Clears the password fields so the next visit to the panel starts
                            // empty.
                            oldPwdET.setText("");
                            pwdET.setText("");
                            repwdET.setText("");
                            break;
                    }
                }
            }
        });
    }
}
