/*
 * Shows a short welcome banner over the host game and prompts about password leaks and guest
 * logins, using the activity held by PritatixActivityUtils for its views and dialogs. showWelcome
 * posts addWelcomeView to the UI thread, which builds or reuses a static layout and web view that
 * load the welcome page with the login name exposed through a WelcomeObject. A background thread
 * clears the banner six seconds later. passwordLeakReminder checks a date against the user's
 * stored warning state and keeps a warning count in the local user database.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.object.WelcomeObject;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.DbUtils;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.HintUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.Date;

/**
 * 欢迎接口
 */
public class WelcomeUtil {

	/**
	 * Kept static and reused across calls, so the welcome bar is attached to each host activity
	 * only once.
	 */
	private static LinearLayout linearLayout;
	/**
	 * Null whenever no banner is showing; showWelcome's timer destroys the view and sets this back
	 * to null.
	 */
	private static WebView webView;

	/**
	 * Must run on the UI thread because it creates and attaches views; showWelcome posts it there.
	 */
	private static void addWelcomeView(String name) {
		if (linearLayout == null || linearLayout.getContext() != PritatixActivityUtils.getActivity()) {
			// a new host activity (a restarted game) gets its own bar and web view
			webView = null;
			LayoutParams linearLayoutParm = new LayoutParams(
					LayoutParams.FILL_PARENT, 300);
			linearLayout = new LinearLayout(PritatixActivityUtils.getActivity());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(params);
			// Attached to the activity PritatixActivityUtils holds; later calls from that activity
			// reuse this layout.
			PritatixActivityUtils.getActivity().addContentView(linearLayout,
					params);
		}
		// The web view fills the layout's width and is 300 pixels high.
		if (webView == null) {
				LayoutParams webParams = new LayoutParams(
						LayoutParams.FILL_PARENT, 300);
				webView = new WebView(PritatixActivityUtils.getActivity());
				linearLayout.addView(webView, webParams);
				webView.setLayoutParams(webParams);
				// A software layer with a transparent background lets the page show over the game view.
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.loadUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()
						+ ConstantUtil.PAGE_URL_WELCOME);
				webView.addJavascriptInterface(new WelcomeObject(name),
						ConstantUtil.JS_OBJECT);
		} else {
			// The view still exists while a previous banner is showing, so the page is reloaded
			// instead of rebuilt, with a WelcomeObject of the new name.
			webView.addJavascriptInterface(new WelcomeObject(name), ConstantUtil.JS_OBJECT);
			webView.reload();
		}
	}

	/**
	 * 密码泄露提醒
	 * 
	 * @param username
	 */
	public static void passwordLeakReminder(final String username,
			final String tip) {
		// Nothing happens when the username has no stored record or when tip does not parse as a
		// yyyy-MM-dd date.
		final UserBean bean = DbUtils.defaultDB().queryByUsername(
				PritatixActivityUtils.getActivity(), username);
		if (bean != null) {
			Date currentDate = DateUtil.getDateFromString(tip, "yyyy-MM-dd");
			if (currentDate != null) {
				Date endDate = DateUtil.getDateFromString(bean
						.getWarnEndDate(), "yyyy-MM-dd");
				// A missing or already past end date is replaced by now, so the dialog appears
				// only when tip is later than both today and the stored end date.
				if (endDate == null || endDate.before(new Date())) {
					endDate = new Date();
				}
				if (currentDate.after(endDate)) {
					// warnCount is stored as text and must parse as an integer, or parseInt throws
					// NumberFormatException.
					final int presentNum = Integer
							.parseInt(bean.getWarnCount());
					Builder dialog = new Builder(PritatixActivityUtils
							.getActivity());
					dialog
							.setTitle("温馨提示");
					dialog.setMessage(HintUtil.REGISTER_PASSWORD_LEAK_TOAST_MSG);
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming adds one to the stored count, so a count of "5"
									// is saved as "6".
									bean.setWarnCount(presentNum + 1 + "");
									DbUtils.defaultDB().updateUserLogin(
											PritatixActivityUtils.getActivity(),
											bean);
								}
							});
					// The opt-out button is offered only when the stored count is at least 5.
					if (presentNum > 4) {
						dialog.setNegativeButton(
								"不再提醒 ",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Storing tip as the end date stops the reminder for this
										// same tip, because on later calls tip is no longer after
										// the end date; the count restarts at zero.
										bean.setWarnEndDate(tip);
										bean.setWarnCount(0 + "");
										DbUtils.defaultDB().updateUserLogin(
												PritatixActivityUtils
														.getActivity(), bean);
									}
								});
					}
					dialog.create().show();
				} else {
					// When tip is not past the end date, the count restarts at zero.
					bean.setWarnCount(0 + "");
					DbUtils.defaultDB().updateUserLogin(
							PritatixActivityUtils.getActivity(), bean);
				}
			}
		}
	}

	/**
	 * 快速登录
	 */
	public static void remindFastRegister(final String username, final String message, final IPritaTixCallback callback, final boolean isReg) {
		Builder dialog = new Builder(PritatixActivityUtils.getActivity());
		dialog.setTitle("游客登录");
		dialog.setMessage(HintUtil.REGISTER_FAST_LOGIN_TOAST_MSG);
		// Opens the account center in SdkActivity from the host activity with request code 1, so
		// the result returns to the host's onActivityResult; this path sends no login or register
		// callback.
		dialog.setNegativeButton("升级为雷霆账号 ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 打开账号中心，背景透明
				Bundle extras = new Bundle();
				extras.putBoolean("login_bg_transparent", true);
				extras.putString(ConstantUtil.TYPE, ConstantUtil.ACCOUNTCENTER);
				Intent intent = new Intent();
				intent.setClass(PritatixActivityUtils.getActivity(),
						SdkActivity.class);
				intent.putExtras(extras);
				PritatixActivityUtils.getActivity().startActivityForResult(
						intent, 1);
			}
		});
		dialog.setPositiveButton("使用游客登录",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// isReg picks which callback receives message, and the welcome banner follows in
				// either case.
				if(isReg){
					CallBackUtil.defaultService().registerCallBack(message, callback);
				}else{
					CallBackUtil.defaultService().loginCallBack(message, callback);
				}
				showWelcome(username);
			}
		});
		dialog.create().show();
	}

	public static void showWelcome(final String loginName) {
		PritatixActivityUtils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addWelcomeView(loginName);
			}
		});
		// Each call starts its own six-second timer, so whichever timer fires first clears the
		// bar, even if a later call is showing a newer banner.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					// An interrupt only prints the trace, and the banner is then cleared early.
					e.printStackTrace();
				}
				PritatixActivityUtils.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The layout stays attached to the activity, empty, so the next banner
						// reuses it.
						if (linearLayout != null) {
							linearLayout.removeAllViews();
							if (webView != null) {
								webView.destroy();
							}
							webView = null;
						}
					}
				});
			}
		}).start();

	}

}
