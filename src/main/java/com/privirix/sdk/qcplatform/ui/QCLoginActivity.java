/*
 * Drives an account login screen whose panels (quick login, account login, registration, password
 * retrieval and password change) share one layout and are switched by hiding all but the one
 * matching currStat. Button handlers check the typed input, show a spinner and hand the request to
 * QCAccountManager with this activity as the callback. handleEvent receives the outcome on any
 * thread, posts it to the main thread and routes it through finishEvent, which either just hides
 * the spinner or closes the activity with RESULT_OK. The back key, the close button and outside
 * touches are intercepted so the screen cannot be left without cancelling the login.
 */
package com.privirix.sdk.qcplatform.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.privirix.sdk.qc.R;
import com.privirix.sdk.qcplatform.QCAccountManager;
import com.privirix.sdk.qcplatform.QCPlatformHandle;
import com.privirix.sdk.qcplatform.QCSdk;

import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QCLoginActivity extends Activity implements QCPlatformHandle {

	/**
	 * Names the panel currently shown; showUI maps each value to one RelativeLayout.
	 */
	enum QCLoginUIStat
	{
		QuickLogin,
		AccLogin,
		Register,
		RetrievePwd,
		ModifyPwd
	}
	
	RelativeLayout head;
	RelativeLayout quickLogin;
	RelativeLayout accLogin;
	RelativeLayout registUI;
	RelativeLayout retrieveUI;
	RelativeLayout modifyPwdUI;
	/**
	 * Panel now on screen; set directly by the switchTo and back methods, and through switchUI,
	 * which also records the previous value.
	 */
	QCLoginUIStat currStat;
	/**
	 * History for doBackStat; only switchUI pushes onto it, so panels changed through the switchTo
	 * methods leave no entry.
	 */
	Stack<QCLoginUIStat> statStack;
	ProgressDialog progDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qc_qclogin_ui);
		initUI();
	}

	@Override
	protected void onDestroy() {
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	void initUI()
	{
		this.currStat = QCLoginUIStat.QuickLogin;
		this.statStack = new Stack<QCLoginUIStat>();
		this.head = (RelativeLayout)findViewById(R.id.qc_lu_head);
		this.quickLogin = (RelativeLayout)findViewById(R.id.qc_lu_login);
		this.accLogin = (RelativeLayout)findViewById(R.id.qc_lu_acc_login);
		this.registUI = (RelativeLayout)findViewById(R.id.qc_lu_register_acc);
		this.retrieveUI = (RelativeLayout)findViewById(R.id.qc_lu_retrieve_pwd);
		this.modifyPwdUI = (RelativeLayout)findViewById(R.id.qc_lu_modify_pwd);
		this.progDialog = new ProgressDialog(this);
		this.progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progDialog.setMessage(this.getText(R.string.qc_login_ui_waitting_lable));
		this.progDialog.setIndeterminate(false);
		// Not cancelable, so the spinner stays up until a result arrives through finishEvent.
		this.progDialog.setCancelable(false);
		showUI();
	}
	
	/**
	 * Remembers the current panel before switching, so a later doBackStat can pop back to it.
	 */
	void switchUI(QCLoginUIStat stat)
	{
		this.statStack.push(currStat);
		this.currStat = stat;
		showUI();
	}
	
	/**
	 * Shows exactly one of four panels according to currStat. The ModifyPwd panel is not handled
	 * here; it is shown and hidden only by the methods that set its visibility directly.
	 */
	void showUI()
	{
		quickLogin.setVisibility(currStat == QCLoginUIStat.QuickLogin ? View.VISIBLE : View.GONE);
		accLogin.setVisibility(currStat == QCLoginUIStat.AccLogin ? View.VISIBLE : View.GONE);
		registUI.setVisibility(currStat == QCLoginUIStat.Register ? View.VISIBLE : View.GONE);
		retrieveUI.setVisibility(currStat == QCLoginUIStat.RetrievePwd ? View.VISIBLE : View.GONE);
		
	}
	
	public void doQuickLogin(View view)
	{
		this.progDialog.show();
		QCAccountManager.instance.QuickLogin(this);
	}
	
	public void doFacebookLogin(View view)
	{
		
	}
	
	public void doAccLogin(View view)
	{
		EditText accET = (EditText)findViewById(R.id.qc_lu_et_username);
		EditText pwdET = (EditText)findViewById(R.id.qc_lu_et_password);
		String account = accET.getText().toString();
		String password = pwdET.getText().toString();
		// The account must be a non-empty string matching isEmail, and the password must be 6 to
		// 16 characters inclusive, so "abc12" (5) is rejected and "abc123" (6) passes.
		if(account == null || account.length() == 0 || !isEmail(account)){
			QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_enter_account));
			return;
		}else if(password == null || password.length() < 6 || password.length() > 16){
			QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_enter_password));
			return;
		}
		
		this.progDialog.show();
		QCAccountManager.instance.AccLogin(account, password, this);
	}
	
	public void doRegisterAccount(View view)
	{
		EditText accET = (EditText)findViewById(R.id.qc_lu_et_register_username);
		EditText pwdET = (EditText)findViewById(R.id.qc_lu_et_register_password);
		EditText repwdET = (EditText)findViewById(R.id.qc_lu_et_re_register_password);
		
		String account = accET.getText().toString();
		String password = pwdET.getText().toString();
		String repassword = repwdET.getText().toString();
		
		// The match check comes first, so a typo in the repeated password is reported before a bad
		// email or length.
		if(!repassword.equals(password)){
			QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_re_password_error));
			return;
		}
		
		if(account == null || account.length() == 0 || !isEmail(account)){
			QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_enter_account));
			return;
		}else if(password == null || password.length() < 6 || password.length() > 16){
			QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_enter_password));
			return;
		}

		this.progDialog.show();
		QCAccountManager.instance.AccReg(account, password, this);
	}
	
	public void doRetrievePassword(View view)
	{
		EditText accET = (EditText)findViewById(R.id.qc_lu_et_retrieve_email);
		String account = accET.getText().toString();
		if(account == null || account.length() == 0 || !isEmail(account)){
			QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_enter_account));
			return;
		}
		{
			// Disable the button for 60 seconds, showing the remaining time
			final String txtFormat = getResources().getString(R.string.qc_login_ui_retrieve_pwd_lable_cooldown);
			final Button btn = (Button)view;
			btn.setEnabled(false);
			btn.setText(String.format(txtFormat, 60));
			timer = new CountDownTimer(60000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Shows whole seconds rounded down: 59400 ms left gives 59.
					btn.setText(String.format(txtFormat, millisUntilFinished/1000));
				}

				@Override
				public void onFinish() {
					btn.setEnabled(true);
					btn.setText(R.string.qc_login_ui_retrieve_pwd_lable);
				}
			};
			timer.start();
		}

		this.progDialog.show();
		QCAccountManager.instance.SendCode(account, this);
	}
	
	/**
	 * Held as a field so onDestroy can cancel it; otherwise ticks could keep writing to the button
	 * of a destroyed activity.
	 */
	CountDownTimer timer;
	/**
	 * The account and code are captured by switchToModifyPassword and sent later by
	 * doModifyPassword, so that switch must happen before the change is submitted.
	 */
	String backAccount;
	String backCode;
	public void doModifyPassword(View view)
	{
		EditText pwdET = (EditText)findViewById(R.id.qc_lu_et_modify_password);
		EditText repwdET = (EditText)findViewById(R.id.qc_lu_et_re_modify_password);
		
		String password = pwdET.getText().toString();
		String repassword = repwdET.getText().toString();
		
		if(!repassword.equals(password)){
			QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_re_password_error));
			return;
		}
		
		if(password == null || password.length() < 6 || password.length() > 16){
			QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_enter_password));
			return;
		}
		
		this.progDialog.show();
		// Uses the values saved when the panel was opened, not the current text of the retrieve
		// fields.
		QCAccountManager.instance.ModifyPassword(backAccount, backCode, password, this);
	}
	
	private void loadAccLoginAccountPwd()
	{
		// Restores credentials kept under "last_account" and "last_password"; an empty stored
		// value leaves the field as it is, so typed text is not blanked.
		String saveAccount = QCSdk.getValue("last_account", "");
		
		if(saveAccount.length() > 0){
			EditText accET = (EditText)findViewById(R.id.qc_lu_et_username);
			accET.setText(saveAccount);
		}

		String savePassword = QCSdk.getValue("last_password", "");
		if(savePassword.length() > 0){
			EditText pwdET = (EditText)findViewById(R.id.qc_lu_et_password);
			pwdET.setText(savePassword);
		}
	}

	public void switchToRegister(View view)
	{
		this.currStat = QCLoginUIStat.Register;
		showUI();
		// Panel switches made this way bypass switchUI, so they add nothing to statStack.
		registUI.setVisibility(View.VISIBLE);
	}
	
	public void switchToAccLogin(View view)
	{
		this.currStat = QCLoginUIStat.AccLogin;
		showUI();
		accLogin.setVisibility(View.VISIBLE);
		loadAccLoginAccountPwd();
	}
	
	public void switchToRetrievePwd(View view)
	{
		this.currStat = QCLoginUIStat.RetrievePwd;
		showUI();
		retrieveUI.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Advances to the new-password panel only after an email and a non-empty code are entered,
	 * keeping both for doModifyPassword.
	 */
	public void switchToModifyPassword(View view)
	{
		EditText accET = (EditText)findViewById(R.id.qc_lu_et_retrieve_email);
		EditText codeET = (EditText)findViewById(R.id.qc_lu_et_retrieve_code);
		String account = accET.getText().toString();
		String code = codeET.getText().toString();
		if(account == null || account.length() == 0 || !isEmail(account)){
			QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_enter_account));
			return;
		}
		
		if(code == null || code.length() == 0){
			QCSdk.ShowMessage(getResources().getString(R.string.qc_login_ui_notify_enter_code));
			return;
		}
		
		this.backAccount = account;
		this.backCode = code;
		
		this.currStat = QCLoginUIStat.ModifyPwd;
		showUI();
		modifyPwdUI.setVisibility(View.VISIBLE);
	}
	
	public void accBackToQuickLogin(View view)
	{
		this.currStat = QCLoginUIStat.QuickLogin;
		showUI();
		accLogin.setVisibility(View.GONE);
	}
	
	public void regBackToQuickLogin(View view)
	{
		this.currStat = QCLoginUIStat.QuickLogin;
		showUI();
		registUI.setVisibility(View.GONE);
	}
	
	public void retrieveBackToAccLogin(View view)
	{
		this.currStat = QCLoginUIStat.AccLogin;
		showUI();
		retrieveUI.setVisibility(View.GONE);
		loadAccLoginAccountPwd();
	}
	
	public void modifyBackToRetrieve(View view)
	{
		this.currStat = QCLoginUIStat.RetrievePwd;
		showUI();
		modifyPwdUI.setVisibility(View.GONE);
	}
	
	/**
	 * Returns to the panel recorded by switchUI, or to quick login when the history is empty.
	 */
	public void doBackStat(View view)
	{
		if(!statStack.empty()){
			this.currStat = statStack.pop();
		}else{
			this.currStat = QCLoginUIStat.QuickLogin;
		}
		showUI();
	}
	
	/**
	 * May be called off the main thread, so all view work is posted to the main looper.
	 */
	@Override
	public void handleEvent(final QCPlatformHandle.QCPlatformEvent event, final int errCode,
			Map<String, String> data) {
		Handler handle = new Handler(Looper.getMainLooper());
		handle.post(new Runnable() {
			@Override
			public void run() {
				if (errCode == 0) {
					// A sent code or changed password keeps the activity open (result 0 only hides
					// the spinner); any other success closes it; every error only hides the
					// spinner.
					if (event == QCPlatformHandle.QCPlatformEvent.SendCode || event == QCPlatformHandle.QCPlatformEvent.ModifyPwd) {
						finishEvent(0);
					} else {
						finishEvent(QCLoginActivity.FINISHED);
					}
				} else {
					finishEvent(0);
				}
				// After a password change, clears the retrieve and modify fields and steps back
				// through the retrieve panel to account login. The saved credentials loaded by
				// retrieveBackToAccLogin are then overwritten, so the username shows the email
				// just used and the password field is empty.
				if (errCode == 0 && event == QCPlatformHandle.QCPlatformEvent.ModifyPwd) {
					EditText accET = (EditText) findViewById(R.id.qc_lu_et_retrieve_email);
					EditText codeET = (EditText) findViewById(R.id.qc_lu_et_retrieve_code);
					EditText pwdET = (EditText) findViewById(R.id.qc_lu_et_modify_password);
					EditText repwdET = (EditText) findViewById(R.id.qc_lu_et_re_modify_password);
					String tempAcc = accET.getText().toString();
					accET.setText("");
					codeET.setText("");
					pwdET.setText("");
					repwdET.setText("");
					modifyBackToRetrieve(null);
					retrieveBackToAccLogin(null);
					EditText usernameET = (EditText) findViewById(R.id.qc_lu_et_username);
					EditText passwordET = (EditText) findViewById(R.id.qc_lu_et_password);
					passwordET.setText("");
					usernameET.setText(tempAcc);
				}
			}

		});
	}
	
	/**
	 * Routes every result through finishHandle, so the spinner is hidden and the activity finished
	 * from that handler's thread.
	 */
	protected void finishEvent(int result)
	{
		Message msg = new Message();
		msg.arg1 = result;
		finishHandle.sendMessage(msg);
	}
	
	private final static int FINISHED = 10;
	/**
	 * Created without a Looper, so it is bound to the thread constructing the activity. Every
	 * result hides the spinner, and only FINISHED also dismisses it and ends the activity with
	 * RESULT_OK.
	 */
	Handler finishHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progDialog.hide();
			if(msg.arg1 == QCLoginActivity.FINISHED){
				progDialog.dismiss();
				setResult(RESULT_OK);
				finish();
			}
		}
	};
	
	public static boolean isEmail(String str)
	{
		 String regex ="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		 Pattern p = Pattern.compile(regex);
		 Matcher m = p.matcher(str);
		 
		 return m.matches();
	}
	
	/**
	 * Slides the view horizontally with an overshoot over 3 seconds. A TranslateAnimation moves
	 * only the drawing, so when it ends the view is laid out again at the shifted position.
	 */
	public void slideview(View view, float fromXDelta, float toXDelta) {
        TranslateAnimation animation = new TranslateAnimation(
        		fromXDelta, toXDelta, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(3000);
        animation.setStartOffset(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Shifts the real left edge by the distance travelled: a view at left 10 animated
                // from 0 to 200 ends at left 210, keeping its top and size.
                int left = view.getLeft() + (int)(toXDelta - fromXDelta);
                int top = view.getTop();
                int width = view.getWidth();
                int height = view.getHeight();
                // The animation is cleared before relayout so its final offset is not applied on
                // top of the new position.
                view.clearAnimation();
                view.layout(left, top, left + width, top + height);
            }
        });
        view.startAnimation(animation);
    }
	
	/**
	 * Cancels the pending login and then closes through the same FINISHED path, so the caller
	 * still receives RESULT_OK.
	 */
	public void doClose(View view)
	{
		QCAccountManager.instance.CancelLogin();
		this.finishEvent(FINISHED);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			boolean isOutside;

			ViewConfiguration configuration = ViewConfiguration.get(this);
			int scaledWindowTouchSlop = configuration.getScaledWindowTouchSlop();
			View view = getWindow().getDecorView();
			// A press counts as outside when it lies beyond the window's edges by more than the
			// touch slop; with a slop of 16 and width 600, x = -20 or x = 620 is outside, while x
			// = -10 is not.
			isOutside = (x < -scaledWindowTouchSlop) || (y < -scaledWindowTouchSlop) || (x > view.getWidth() + scaledWindowTouchSlop) || (y > view.getHeight() + scaledWindowTouchSlop);

			// Swallow touches outside the dialog window
			if (isOutside) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		// Only the key press is handled, so one back press triggers a single cancel and close
		// rather than one for the press and one for the release.
		if (ev.getAction() == KeyEvent.ACTION_DOWN) {
			switch (ev.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed and treated like doClose, so it never steps between panels;
				// doBackStat is the only in-screen history.
				QCAccountManager.instance.CancelLogin();
				finishEvent(FINISHED);
				return true;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(ev);
	}
}
