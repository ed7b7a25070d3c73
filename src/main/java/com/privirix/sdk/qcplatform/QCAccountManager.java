/*
 * Manages a player's account session against remote web services: a device-derived quick login,
 * account registration and login, password reset by code, password change, and binding a
 * quick-login account to a named account. Each network action builds a parameter list, signs it
 * with the app key, posts it on a new thread, parses the JSON reply and takes its "result" field
 * as the status code. Every outcome goes first through this class's own handleEvent, which updates
 * the shared session fields, shows messages and forwards to the SDK handle, and only then to the
 * handle passed to the call. Login mode, result and credentials are also stored so that AutoLogin
 * can replay the last successful login.
 */
package com.privirix.sdk.qcplatform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.privirix.sdk.qc.R;
import com.privirix.sdk.qcplatform.util.KeyValuePair;
import com.privirix.sdk.qcplatform.util.Logger;
import com.privirix.sdk.qcplatform.util.ResManager;
import com.privirix.sdk.qcplatform.util.Toolkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.http.NameValuePair;

public class QCAccountManager implements QCPlatformHandle {
	/**
	 * Set by the first constructor call; later constructions log a warning and leave their own
	 * fields unset, so callers should use this reference rather than a second object.
	 */
	public static QCAccountManager instance = null;

	/**
	 * Stored under Record_LoginMod so AutoLogin knows which login path to replay.
	 */
	public static final String LoginMod_QuickLogin = "quick_login";
	public static final String LoginMod_AccLogin = "acc_login";
	public static final String Record_LoginAccount = "last_login_account";
	public static final String Record_LoginPassword = "last_login_password";
	public static final String Record_LoginMod = "last_login_mod";
	public static final String Record_LoginResult = "last_login_result";

	private String appID;
	private String appKey;
	private String quickLoginURL;
	private String accLoginURL;
	private String modifyPwdURL;
	private String forgotPwdURL;
	private String bindAccURL;
	private String fanpageURL;
	/**
	 * Receives every event after this class has applied it to the session fields, as the last step
	 * of handleEvent.
	 */
	private QCPlatformHandle sdkHandle;
	/**
	 * Filled from the constructor array; duplicates collapse, and a null array makes the
	 * constructor throw.
	 */
	private HashSet<String> openIDs;
	private String appChannel;

	/**
	 * Session fields written by handleEvent on the worker thread that ran the request, and read by
	 * getUserID and BindAccount.
	 */
	public String currAccount;
	public String currbindAccount;
	public String currToken;
	public boolean currIsBind;
	public boolean currIsQuickLogin;

	/**
	 * The resource lookups assume QCSdk can already resolve strings, so the SDK must be set up
	 * before this constructor runs.
	 */
	public QCAccountManager(String appID, String appKey, String[] openIDs, QCPlatformHandle handle) {
		if (QCAccountManager.instance == null) {
			this.appID = appID;
			this.appKey = appKey;

			sdkHandle = handle;
			this.openIDs = new HashSet<String>();
			for (String id : openIDs) {
				this.openIDs.add(id);
			}

			quickLoginURL = QCSdk.GetStringResource(ResManager.getResID("string", "qc_acc_mgr_quick_login_url"));
			accLoginURL = QCSdk.GetStringResource(ResManager.getResID("string", "qc_acc_mgr_acc_login_url"));
			modifyPwdURL = QCSdk.GetStringResource(ResManager.getResID("string", "qc_acc_mgr_modify_pwd_url"));
			forgotPwdURL = QCSdk.GetStringResource(ResManager.getResID("string", "qc_acc_mgr_forgot_pwd_url"));
			bindAccURL = QCSdk.GetStringResource(ResManager.getResID("string", "qc_acc_mgr_bind_acc_url"));
			fanpageURL = QCSdk.GetStringResource(ResManager.getResID("string", "qc_acc_mgr_fanpage_url"));

			try {
				// The channel goes into every request and into the quick-login account seed, so a
				// missing, failing or empty manifest entry falls back to one fixed value instead
				// of sending nothing.
				appChannel = Toolkit.FindManifestData("QC_CHANNEL");
			} catch (Exception e) {
				appChannel = "privirix_android";
			}
			if (appChannel == null || appChannel.length() == 0) {
				appChannel = "privirix_android";
			}

			QCAccountManager.instance = this;
		} else {
			Logger.w("QCAccountManager is already init");
		}
	}

	public String getGameID() {
		return this.appID;
	}

	public String getGameChannel() {
		return this.appChannel;
	}

	public String getUserID() {
		return currIsBind ? currbindAccount : currAccount;
	}

	public boolean hasOpenID(String openID) {
		return this.openIDs.contains(openID);
	}

	public void CancelLogin() {
		// Sends an empty map, so a nonzero code would make handleEvent fall back to the formatted
		// error text; with code 0 nothing is shown and the event goes straight to the SDK handle.
		this.handleEvent(QCPlatformHandle.QCPlatformEvent.CancelLogin, 0, new HashMap<String, String>());
	}

	protected String makePassword(String account, String password) {
		//MD5 构造password
		String pwd = Toolkit.stringToMD5(password);
		return Toolkit.stringToMD5("privirix#com" + account.replace("@", "#").toLowerCase() + pwd);
	}

	// The saved logins of the account take its new password, so auto-login keeps working.
	void updateSavedPassword(String account, String password) {
		if (account.equals(QCSdk.getValue(Record_LoginAccount, "")))
			QCSdk.setValue(Record_LoginPassword, password);
		if (account.equals(QCSdk.getValue("last_account", "")))
			QCSdk.setValue("last_password", password);
	}

	/**
	 * Builds the data map for failures; the message is a string resource name, which handleEvent
	 * resolves before showing it.
	 */
	HashMap<String, String> buildErrorMsg(String msg) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("message", msg);
		return data;
	}
	
	/**
	 * Returns true when a login request has been started, not when it has succeeded; the outcome
	 * arrives later through the handle. Nothing is replayed unless the last stored result is
	 * exactly "0", so a stored result of "5" returns false at once.
	 */
	public boolean AutoLogin(QCPlatformHandle handle) {
		boolean isOk = true;
		String mod = QCSdk.getValue(Record_LoginMod, "");
		String result = QCSdk.getValue(Record_LoginResult, "");
		if (mod.length() == 0 || !result.equals("0"))
			return false;
		
		if (mod.equals(LoginMod_QuickLogin)) {
			QuickLogin(handle);
		} else if (mod.equals(LoginMod_AccLogin)) {
			String account = QCSdk.getValue(Record_LoginAccount, "");
			String pwd = QCSdk.getValue(Record_LoginPassword, "");
			// An account login is replayed only when both account and password were stored; either
			// being empty counts as a failure to auto-login.
			if (account.length() != 0 && pwd.length() != 0)
				AccLogin(account, pwd, handle);
			else
				isOk = false;
		} else 
			isOk = false;
		
		return isOk;
	}

	public void QuickLogin(final QCPlatformHandle handle) {
		Runnable runable = new Runnable() {
			public void run() {
				try {
					//使用设备中相关信息，构造用户名及密码进行快速登录
					String deviceCodeMD5 = Toolkit.GetDeviceUUID();
					// The account and password are built only from the device UUID, app id and
					// channel, so each device, app and channel pair keeps getting the same
					// quick-login account as long as GetDeviceUUID returns the same value.
					String accountCodeMD5 = "qg" + appID + Toolkit.stringToMD5(deviceCodeMD5 + appChannel);
					String passwordCodeMD5 = Toolkit.stringToMD5(accountCodeMD5 + "QUICK_LOGIN_SALT");

					//准备WS请求
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new KeyValuePair("i", appID));
					params.add(new KeyValuePair("q", accountCodeMD5));
					params.add(new KeyValuePair("w", passwordCodeMD5));
					params.add(new KeyValuePair("p", "android"));
					params.add(new KeyValuePair("r", appChannel));
					params.add(new KeyValuePair("l", QCSdk.getLanguage()));
					// The names passed to MakeSign are in alphabetical order and "l" is not among
					// them, so the language field is not part of the signature; the signature
					// itself is appended after signing.
					String sign = Toolkit.MakeSign(params, "s=" + appKey, "i", "p", "q", "r", "w");
					params.add(new KeyValuePair("s", sign));

					//发起WS请求
					String strResult = Toolkit.ToWebService(quickLoginURL, "POST", params);
					Map<String, String> dictResult = Toolkit.ParseJsonToMap(strResult);

					String retCode = dictResult.get("result");
					// A reply without "result", or with a non-numeric one, throws here and is
					// reported by the catch block as -1 with the network-error message.
					int result = Integer.parseInt(retCode);
					dictResult.remove("result");

					// Mode and result are stored together, and AutoLogin later replays only when
					// this result is "0".
					QCSdk.setValue(Record_LoginMod, LoginMod_QuickLogin,
							Record_LoginResult, String.valueOf(result));

					// Must be set before handleEvent so that BindAccount, which requires a
					// quick-login session, sees it once the Login event is delivered.
					currIsQuickLogin = true;
					handleEvent(QCPlatformHandle.QCPlatformEvent.Login,	result, dictResult);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.Login, result, dictResult);
					if (result == 0) {
						QCSdk.ShowMessage(R.string.qc_success_login);
					}
				} catch (Exception e) {
					HashMap<String, String> data = buildErrorMsg("qc_error_net_error");
					handleEvent(QCPlatformHandle.QCPlatformEvent.Login, -1, data);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.Login, -1, data);
				}
			}
		};
		new Thread(runable).start();
	}

	/**
	 * Posts to the same URL as AccLogin with mode "reg" and, unlike AccLogin, sends the password
	 * without passing it through makePassword. A successful registration is treated as a login: it
	 * stores the login record and raises a Login event.
	 */
	public void AccReg(final String account, final String password,
					   final QCPlatformHandle handle) {
		Runnable runable = new Runnable() {
			@SuppressLint("DefaultLocale")
			public void run() {
				try {
					//准备WS请求
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new KeyValuePair("m", "reg"));
					params.add(new KeyValuePair("i", appID));
					params.add(new KeyValuePair("a", account));
					params.add(new KeyValuePair("w", password));
					params.add(new KeyValuePair("p", "android"));
					params.add(new KeyValuePair("r", appChannel));
					params.add(new KeyValuePair("l", QCSdk.getLanguage()));
					String sign = Toolkit.MakeSign(params, "s=" + appKey, "a", "i", "m", "p", "r", "w");
					params.add(new KeyValuePair("s", sign));

					//发起WS请求
					String strResult = Toolkit.ToWebService(accLoginURL, "POST", params);
					Map<String, String> dictResult = Toolkit.ParseJsonToMap(strResult);

					String retCode = dictResult.get("result");
					int result = Integer.parseInt(retCode);
					dictResult.remove("result");

					currIsQuickLogin = false;

					// The record is written even when the reply is a failure, storing the nonzero
					// result, which keeps AutoLogin from replaying these credentials.
					QCSdk.setValue(Record_LoginMod, LoginMod_AccLogin,
								Record_LoginResult, String.valueOf(result),
								Record_LoginAccount, account,																
								Record_LoginPassword, password);
					
					// The separate last_account and last_password values change only on success,
					// and updateSavedPassword keeps them in step after a password change.
					if (result == 0) {
						QCSdk.setValue("last_account", account);
						QCSdk.setValue("last_password", password);
					}					
					
					handleEvent(QCPlatformHandle.QCPlatformEvent.Login, result, dictResult);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.Login, result, dictResult);
					if (result == 0) {
						QCSdk.ShowMessage(R.string.qc_success_login);
					}
				} catch (Exception e) {
					HashMap<String, String> data = buildErrorMsg("qc_error_net_error");
					handleEvent(QCPlatformHandle.QCPlatformEvent.Login, -1, data);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.Login, -1, data);
				}
			}
		};
		new Thread(runable).start();
	}

	public void AccLogin(final String account, final String password, final QCPlatformHandle handle) {
		Runnable runable = new Runnable() {
			@SuppressLint("DefaultLocale")
			public void run() {
				try {

					// The stored Record_LoginPassword stays the plain password, so AutoLogin
					// passes it back here and it is derived again on each login.
					String passwordCodeMD5 = makePassword(account, password);

					//准备WS请求
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new KeyValuePair("m", "login"));
					params.add(new KeyValuePair("i", appID));
					params.add(new KeyValuePair("a", account));
					params.add(new KeyValuePair("w", passwordCodeMD5));
					params.add(new KeyValuePair("p", "android"));
					params.add(new KeyValuePair("r", appChannel));
					params.add(new KeyValuePair("l", QCSdk
							.getLanguage()));
					String sign = Toolkit.MakeSign(params, "s=" + appKey, "a",
							"i", "m", "p", "r", "w");
					params.add(new KeyValuePair("s", sign));

					//发起WS请求
					String strResult = Toolkit.ToWebService(accLoginURL,
							"POST", params);
					Map<String, String> dictResult = Toolkit
							.ParseJsonToMap(strResult);

					String retCode = dictResult.get("result");
					int result = Integer.parseInt(retCode);
					dictResult.remove("result");

					currIsQuickLogin = false;
					
					QCSdk.setValue(Record_LoginMod, LoginMod_AccLogin,
							Record_LoginResult, String.valueOf(result),
							Record_LoginAccount, account,																
							Record_LoginPassword, password);

					if (result == 0) {
						QCSdk.setValue("last_account", account);
						QCSdk.setValue("last_password", password);
					}					
					
					handleEvent(QCPlatformHandle.QCPlatformEvent.Login, result,
							dictResult);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.Login, result, dictResult);
					if (result == 0) {
						QCSdk.ShowMessage(R.string.qc_success_login);
					}					
				} catch (Exception e) {
					HashMap<String, String> data = buildErrorMsg("qc_error_net_error");
					handleEvent(QCPlatformHandle.QCPlatformEvent.Login, -1, data);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.Login, -1, data);
				}
			}
		};
		new Thread(runable).start();
	}

	/**
	 * Asks the server to send a code for the given account to the reset URL; the code is then
	 * meant for the ModifyPassword overload that takes a code.
	 */
	public void SendCode(final String account, final QCPlatformHandle handle) {
		Runnable runable = new Runnable() {
			@SuppressLint("DefaultLocale")
			public void run() {
				try {
					//准备WS请求
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new KeyValuePair("i", appID));
					params.add(new KeyValuePair("q", account));
					params.add(new KeyValuePair("p", "android"));
					params.add(new KeyValuePair("r", appChannel));
					// The language here comes from the qc_curr_language string resource instead of
					// QCSdk.getLanguage as in the other requests.
					params.add(new KeyValuePair("l", QCSdk.GetStringResource(R.string.qc_curr_language)));
					String sign = Toolkit.MakeSign(params, "s=" + appKey, "i", "p", "q", "r");
					params.add(new KeyValuePair("s", sign));

					//发起WS请求
					String strResult = Toolkit.ToWebService(forgotPwdURL, "POST", params);
					Map<String, String> dictResult = Toolkit.ParseJsonToMap(strResult);

					String retCode = dictResult.get("result");
					int result = Integer.parseInt(retCode);
					dictResult.remove("result");

					handleEvent(QCPlatformHandle.QCPlatformEvent.SendCode, result, dictResult);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.SendCode, result, dictResult);
					if (result == 0) {
						QCSdk.ShowMessage(R.string.qc_success_send_code);
					}
				} catch (Exception e) {
					HashMap<String, String> data = buildErrorMsg("qc_error_net_error");
					handleEvent(QCPlatformHandle.QCPlatformEvent.SendCode, -1, data);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.SendCode, -1, data);
				}
			}
		};
		new Thread(runable).start();
	}

	/**
	 * Resets the password of any account with a code instead of the old password, sending mode
	 * "code"; the new password goes through makePassword, while the stored copies receive the
	 * plain value.
	 */
	public void ModifyPassword(final String account, final String code, final String password, final QCPlatformHandle handle) {
		Runnable runable = new Runnable() {
			@SuppressLint("DefaultLocale")
			public void run() {
				try {
					Log.i("test", account);
					String passwordCodeMD5 = makePassword(account, password);

					//准备WS请求
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new KeyValuePair("m", "code"));
					params.add(new KeyValuePair("i", appID));
					params.add(new KeyValuePair("q", account));
					params.add(new KeyValuePair("c", code));
					params.add(new KeyValuePair("n", passwordCodeMD5));
					params.add(new KeyValuePair("p", "android"));
					params.add(new KeyValuePair("r", appChannel));
					params.add(new KeyValuePair("l", QCSdk.getLanguage()));
					String sign = Toolkit.MakeSign(params, "s=" + appKey, "c", "i", "n", "p", "q", "r");
					params.add(new KeyValuePair("s", sign));

					//发起WS请求
					String strResult = Toolkit.ToWebService(modifyPwdURL, "POST", params);
					Map<String, String> dictResult = Toolkit.ParseJsonToMap(strResult);

					String retCode = dictResult.get("result");
					int result = Integer.parseInt(retCode);
					dictResult.remove("result");

					// Stored credentials are updated before events are delivered, so a handler
					// that calls AutoLogin already sees the new password.
					if (result == 0)
						updateSavedPassword(account, password);
					handleEvent(QCPlatformHandle.QCPlatformEvent.ModifyPwd, result, dictResult);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.ModifyPwd, result, dictResult);
					if (result == 0) {
						QCSdk.ShowMessage(R.string.qc_success_modify_pwd);
					}
				} catch (Exception e) {
					HashMap<String, String> data = buildErrorMsg("qc_error_net_error");
					handleEvent(QCPlatformHandle.QCPlatformEvent.ModifyPwd, -1, data);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.ModifyPwd, -1, data);
				}
			}
		};
		new Thread(runable).start();
	}

	public void GoToFanpage(Context context) {
		// Opens the configured URL in whatever app handles ACTION_VIEW; from a non-Activity
		// context Android requires FLAG_ACTIVITY_NEW_TASK, which is not set here, so pass an
		// Activity.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(fanpageURL));
		context.startActivity(it);
	}

	/**
	 * The session fields stay as they are after this call, so getUserID and BindAccount still see
	 * the previous login.
	 */
	public void Logout() {
		//不做任何事
	}

	public void BindAccount(final String account, final String password,
							final QCPlatformHandle handle) {
		Runnable runable = new Runnable() {
			@SuppressLint("DefaultLocale")
			public void run() {

				// Binding needs a live quick-login session; the checks run on the worker thread
				// and report -1001 through both handles instead of throwing.
				if (!currIsQuickLogin || currAccount == null || currAccount.length() == 0) {
					handleEvent(QCPlatformHandle.QCPlatformEvent.BindAcc, -1001, buildErrorMsg("sys_error"));
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.BindAcc, -1001, buildErrorMsg("sys_error"));
					return;
				}

				// Already bound: the user gets a notice, and handleEvent shows the sys_error
				// message on top because the code is nonzero.
				if (currIsBind) {
					QCSdk.ShowMessage(QCSdk.GetStringResource(R.string.qc_login_ui_notify_already_bind_acc));
					handleEvent(QCPlatformHandle.QCPlatformEvent.BindAcc, -1001, buildErrorMsg("sys_error"));
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.BindAcc, -1001, buildErrorMsg("sys_error"));
					return;
				}

				try {
					String passwordCodeMD5 = makePassword(account, password);

					//准备WS请求
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new KeyValuePair("i", appID));
					// q carries the generated quick-login id being bound, while b carries the
					// account name the user typed.
					params.add(new KeyValuePair("q", currAccount));
					params.add(new KeyValuePair("b", account));
					params.add(new KeyValuePair("w", passwordCodeMD5));
					params.add(new KeyValuePair("p", "android"));
					params.add(new KeyValuePair("r", appChannel));
					// The fixed "0" is signed along with the other fields, so changing it means
					// the signature changes too.
					params.add(new KeyValuePair("e", "0"));
					params.add(new KeyValuePair("l", QCSdk.getLanguage()));
					String sign = Toolkit.MakeSign(params, "s=" + appKey, "b", "e", "i", "p", "q", "r", "w");
					params.add(new KeyValuePair("s", sign));

					//发起WS请求
					String strResult = Toolkit.ToWebService(bindAccURL, "POST", params);
					Map<String, String> dictResult = Toolkit.ParseJsonToMap(strResult);

					String retCode = dictResult.get("result");
					int result = Integer.parseInt(retCode);
					dictResult.remove("result");

					handleEvent(QCPlatformHandle.QCPlatformEvent.BindAcc, result, dictResult);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.BindAcc, result, dictResult);
					if (result == 0) {
						QCSdk.ShowMessage(R.string.qc_success_bind_acc);
					}
				} catch (Exception e) {
					HashMap<String, String> data = buildErrorMsg("qc_error_net_error");
					handleEvent(QCPlatformHandle.QCPlatformEvent.BindAcc, -1, data);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.BindAcc, -1, data);
				}
			}
		};
		new Thread(runable).start();
	}

	/**
	 * Changes the password of the account bound to the current session, proving the old one; both
	 * old and new are derived with the same account so the server can compare them. Only a bound
	 * session is accepted, otherwise -1001 is reported.
	 */
	public void ModifyPassword(final String oldPassword,
							   final String password, final QCPlatformHandle handle) {
		Runnable runable = new Runnable() {
			@SuppressLint("DefaultLocale")
			public void run() {
				if (!currIsBind) {
					handleEvent(QCPlatformHandle.QCPlatformEvent.ModifyPwd, -1001, buildErrorMsg("sys_error"));
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.ModifyPwd, -1001, buildErrorMsg("sys_error"));
					return;
				}

				try {
					// Copied once so that both derived passwords, the request and
					// updateSavedPassword use the same account even if a login on another thread
					// changes the field.
					String bindAcc = currbindAccount;

					String oPasswordCodeMD5 = makePassword(bindAcc, oldPassword);
					String passwordCodeMD5 = makePassword(bindAcc, password);

					//准备WS请求
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new KeyValuePair("m", "old"));
					params.add(new KeyValuePair("i", appID));
					params.add(new KeyValuePair("q", bindAcc));
					params.add(new KeyValuePair("o", oPasswordCodeMD5));
					params.add(new KeyValuePair("n", passwordCodeMD5));
					params.add(new KeyValuePair("p", "android"));
					params.add(new KeyValuePair("r", appChannel));
					params.add(new KeyValuePair("l", QCSdk.getLanguage()));
					String sign = Toolkit.MakeSign(params, "s=" + appKey, "i", "n", "o", "p", "q", "r");
					params.add(new KeyValuePair("s", sign));

					//发起WS请求
					String strResult = Toolkit.ToWebService(modifyPwdURL, "POST", params);
					Map<String, String> dictResult = Toolkit.ParseJsonToMap(strResult);

					String retCode = dictResult.get("result");
					int result = Integer.parseInt(retCode);
					dictResult.remove("result");

					if (result == 0)
						updateSavedPassword(bindAcc, password);
					handleEvent(QCPlatformHandle.QCPlatformEvent.ModifyPwd, result, dictResult);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.ModifyPwd, result, dictResult);
					if (result == 0) {
						QCSdk.ShowMessage(R.string.qc_success_modify_pwd);
					}
				} catch (Exception e) {
					HashMap<String, String> data = buildErrorMsg("qc_error_net_error");
					handleEvent(QCPlatformHandle.QCPlatformEvent.ModifyPwd, -1, data);
					if (handle != null)
						handle.handleEvent(QCPlatformHandle.QCPlatformEvent.ModifyPwd, -1, data);
				}
			}
		};
		new Thread(runable).start();
	}

	/**
	 * Shows an error for any nonzero result, then updates the session for Login and BindAcc, then
	 * forwards to the SDK handle. Each request method calls this before its caller's handle, so by
	 * the time that handle runs the session fields already reflect the reply.
	 */
	@Override
	public void handleEvent(QCPlatformEvent event, int result, Map<String, String> data) {
		if (result != 0) {
			// Non-empty "message" values, from the server or from buildErrorMsg, are treated as
			// string resource names; otherwise the numeric code is formatted into qc_error_format,
			// so code 7 shows that text with 7 in place.
			if (data.containsKey("message") && data.get("message").length() > 0) {
				int msgID = ResManager.getResID("string", data.get("message"));
				QCSdk.ShowMessage(QCSdk.GetStringResource(msgID));
			} else {
				String format = QCSdk.GetStringResource(R.string.qc_error_format);
				QCSdk.ShowMessage(String.format(format, result));
			}
		}
		switch (event) {
			case Login:
				if (result == 0) {
					currAccount = data.get("userid");
					currToken = data.get("token");
					// Only the text "true", in any case, marks the session as bound; a missing or
					// different value clears the bind account to an empty string.
					currIsBind = data.containsKey("bind") && data.get("bind").equalsIgnoreCase("true");
					currbindAccount = currIsBind ? data.get("bind_account") : "";
					// The bind fields are removed after being read, so the handles that receive
					// this map later never see them.
					data.remove("bind");
					data.remove("bind_account");
				} else {
					// A failed login clears account and token, while currIsBind and
					// currbindAccount keep their previous values.
					currAccount = null;
					currToken = null;
				}
				break;
			case BindAcc:
				if (result == 0) {
					// Same parsing as for Login, but account and token are kept, since binding
					// keeps the session of the quick-login account.
					currIsBind = data.containsKey("bind") && data.get("bind").equalsIgnoreCase("true");
					currbindAccount = currIsBind ? data.get("bind_account") : "";
					data.remove("bind");
					data.remove("bind_account");
				}
				break;
		}

		// Runs for every event, including the -1001 rejections and network errors, after the
		// session fields have been updated.
		if (sdkHandle != null)
			sdkHandle.handleEvent(event, result, data);
	}
}
