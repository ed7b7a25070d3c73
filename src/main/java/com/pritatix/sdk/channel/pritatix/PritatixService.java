/*
 * Implements the channel's BaseService calls, most of which log themselves and a short caller
 * trace and then go through openSDKActivity. That method routes by type. LOGIN stores the
 * callback, starts a fresh UserBean and runs checkLoginRunnable on a new thread, whose results
 * reach CheckLoginHandler as messages; SWITCH_ACCOUNT stores the callback and posts to
 * SwitchAccountHandler, which shows the home page; every other type starts SdkActivity with the
 * type, params and a callback id in a Bundle. initSDK loads the static game, gameName and
 * channelType and keeps the activity that onConfigSDK and the login progress dialog later read, so
 * both see null until it runs. logout, quit, helper and helperUnLogin do their work directly.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.bean.BackBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.plug.DeviceDNA;
import com.pritatix.sdk.channel.pritatix.plug.TalkingData;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.DbUtils;
import com.pritatix.sdk.channel.pritatix.util.GlobalParams;
import com.pritatix.sdk.channel.pritatix.util.LTHttpUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.CallBackMapUtil;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.PritatixSDK;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.util.StringUtil;

public class PritatixService extends BaseService {
	
	
	public PritatixService() {
		super();
		// As in the handlers, a class literal is never null, so nothing prints; the line only
		// makes the class refer to AntilazyLoad.
		if(AntilazyLoad.class==null) System.out.println(AntilazyLoad.class);
	}

	/**
	 * These statics are shared by all instances. initSDK overwrites them from properties, the
	 * setters below can change them later, and CheckLoginHandler's pay page reads game and
	 * gameName.
	 */
	private static String channelType = "";
	private static String game = "";
	
	private static String gameName = "";
	/**
	 * Set by initSDK; onConfigSDK and the login progress dialog in CheckLoginHandler read it.
	 */
	Activity activity;
	/**
	 * Holds the callback of the latest login or switch-account call; CheckLoginHandler and
	 * SwitchAccountHandler read it only when their messages arrive.
	 */
	IPritaTixCallback ltcallback;
	private static AlertDialog dialog;
	 
	/**
	 * Each login check starts with a new bean: the login thread fills it and CheckLoginHandler
	 * reads it on the handler thread.
	 */
	UserBean userBean = new UserBean();
	/**
	 * Holds the ActivityInfo orientation constant chosen in initSDK.
	 */
	private int screenOrientation;
	

	public static String getChannelType() {
		return channelType;
	}

	public static String getGame() {
		return game;
	}

	public static String getGameName() {
		return gameName;
	}


	private int msg = 0;


	/**
	 * Runs on the thread openSDKActivity starts for LOGIN and reports to CheckLoginHandler in a
	 * fixed order: 2 to show progress, 3 to hide it, then one result message with what 1 or 0.
	 */
	Runnable checkLoginRunnable = new Runnable() {
		{
			if (AntilazyLoad.class == null) System.out.println(AntilazyLoad.class);
		}

		@Override
		public void run() {
			checkLoginhandler.sendEmptyMessage(2);

			// 检查登录
			UserBean user = LTHttpUtil.checkLogin(PritatixActivityUtils.getActivity(),userBean );
			// checkLogin is handed the current userBean and returns a separate bean. The dialog is
			// hidden whether or not a user came back.
			checkLoginhandler.sendEmptyMessage(3);

			int what = 0;

			if (user != null) {
				// checkLogin fills userBean itself (the saved sid and bind, the warn date); these
				// fields are set again from its result.
				userBean.setGame(getGame());
				// url records the account URL plus the check-login path, and needActivate comes
				// from the SDK config, not from the result.
				userBean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl()+ ConstantUtil.PRITATIX_CHECKLOGIN);
				userBean.setNeedActivate(SdkConfigUtil.getSdkConfig().getNeedActivate());
				userBean.setCookie(user.getCookie());
				userBean.setUsername(user.getUsername());
				userBean.setIsFast(user.getIsFast());
				userBean.setStatus(user.getStatus());
				userBean.setMessage(user.getMessage());
				// A non-empty message counts as not logged in. A user with message null or ""
				// gives what 1; a user with any text gives what 0.
				if (user.getMessage() != null && !"".equals(user.getMessage())) {
					what = 0;
				}else {
					what = 1;
				}
			} else {
				// A null result still sends an empty bean, so msg.obj is never null here; the
				// service path of CheckLoginHandler reads service.userBean instead.
				user = new UserBean();
			}
			
			Message msg = checkLoginhandler.obtainMessage();
			
			// what is only ever 0 or 1, so msg.what equals it: 1 makes the handler report the
			// login, and 0 shows the home page.
			if (what != 0){
				msg.what = 1;
			}else{
				msg.what = 0;
			}
			
			msg.obj = user;
			checkLoginhandler.sendMessage(msg);
		}
	};
	
	@Override
	public void accountCenter(IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 accountCenter 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		// new Exception() is never thrown; its stack trace starts at this method, and the loop
		// logs at most its first 10 frames as the caller trace. The same block repeats in the
		// other entry points.
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		// Account center passes no params, so the Bundle holds only the type, the transparent flag
		// and the callback id.
		openSDKActivity(ConstantUtil.ACCOUNTCENTER,null,ltcallback);
	}

	@Override
	public void activate(IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 activate 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		// Activate is the only entry that passes fixed params, ConstantUtil.LOGIN_BACK_PARAMS.
		openSDKActivity(ConstantUtil.ACTIVATE,ConstantUtil.LOGIN_BACK_PARAMS,ltcallback);
	}

	@Override
	public void bindAccount(IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 bindAccount 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		openSDKActivity(ConstantUtil.BIND_ACCOUNT,null,ltcallback);
	}

	@Override
	public void bindPhone(IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 bindPhone 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		openSDKActivity(ConstantUtil.BIND_PHONE,null,ltcallback);
	}

	@Override
	public void fastRegister(IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 fastRegister 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		openSDKActivity(ConstantUtil.FAST_REGISTER,null,ltcallback);
	}

	@Override
	public void findPwd( IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 findPwd 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		openSDKActivity(ConstantUtil.FIND_PWD,null,ltcallback);
	}
	
	@Override
	public void helper(String roleLevel,String roleName,String gameZone, IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用  helper 接口");
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"roleLevel-->"+roleLevel);
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"roleName-->"+roleName);
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"gameZone-->"+gameZone);
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		// Role details travel as Bundle extras to helperActivity, which is started for result with
		// request code 1.
		Bundle bundle = new Bundle();
		bundle.putString("roleName", roleName);
		bundle.putString("gameZone", gameZone);
		bundle.putString("roleLevel", roleLevel);
		Intent intent = new Intent();
		intent.setClass(PritatixActivityUtils.getActivity(), helperActivity.class);
		intent.putExtras(bundle);
		PritatixActivityUtils.getActivity().startActivityForResult(intent, 1);
	}
	
	@Override
	public void helperUnLogin( IPritaTixCallback ltcallback) {
		// Unlike helper, this stores the callback in PritatixActivityUtils before it starts
		// helperActivity with the unLoginInterface flag set.
		PritatixActivityUtils.setCallback(ltcallback);
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用  helperUnLogin 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		Intent intent = new Intent();
		intent.setClass(PritatixActivityUtils.getActivity(), helperActivity.class);
		intent.putExtra("unLoginInterface", true);
		PritatixActivityUtils.getActivity().startActivityForResult(intent, 1);
	}
	
	
	@Override
	public void initSDK(Activity act) {
		activity = act;
		super.initSDK(act);
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 initSDK 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		// The statics are reloaded from properties on each initSDK, replacing any values set
		// earlier through the setters.
		game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		gameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
		channelType = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		
		// 横竖屏设置
		if ("0".equals(PropertiesUtil.getPropertiesValue("screenOrientation"))) {
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			PritatixActivityUtils.setScreenOrientation(0);
		}else{
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			PritatixActivityUtils.setScreenOrientation(1);
		}
		// The orientation is applied to PritatixActivityUtils.getActivity(), not to act.
		PritatixActivityUtils.getActivity().setRequestedOrientation(screenOrientation);

	}

	

	@Override
	public void pritatixLogin(IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 pritatixLogin 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		openSDKActivity(ConstantUtil.LT_LOGIN,null,ltcallback);
	}

	@Override
	public void login( final IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 login 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		openSDKActivity(ConstantUtil.LOGIN,null,ltcallback);
	}

	@Override
	public boolean logout(final IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 logout 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		// The dialog is built on the activity from PritatixActivityUtils, and logout returns true
		// as soon as it is shown, before the user picks a button.
		AlertDialog.Builder ab = new AlertDialog.Builder(PritatixActivityUtils.getActivity());
		ab.setTitle("注销");
		ab.setMessage("您确定是否注销？");
		ab.setPositiveButton("注销",
				new DialogInterface.OnClickListener() {
                    {
                        if (AntilazyLoad.class == null) System.out.println(AntilazyLoad.class);
                    }

					// 点击"注销"按钮之后的操作
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Confirming clears the bind flag and the stored login, then reports
						// success; cancelling does nothing and sends no callback.
						GlobalParams.setIsbind("false");
						
						// 注销
						DbUtils.defaultDB().userLogout(PritatixActivityUtils.getActivity());
						BackBean backBean = new BackBean();
						backBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
						backBean.setErrmsg("注销成功");
						CallBackUtil.defaultService().logoutCallBack(backBean.objToStr(), ltcallback);
					}
				});
		ab.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            {
                if (AntilazyLoad.class == null) System.out.println(AntilazyLoad.class);
            }


			@Override
			public void onClick(DialogInterface dialog, int which) {


			}
		});
		ab.create().show();

		return true;
	}

	@Override
	public void modifyPwd( IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 modifyPwd 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		openSDKActivity(ConstantUtil.MODIFYPWD,null,ltcallback);
	}
	
	/**
	 * Passes TalkingData the activity field, which stays null until initSDK runs; the method
	 * always returns true.
	 */
	@Override
	public boolean onConfigSDK() {
		// 初始化 TalkingData
		TalkingData.init(activity);
		// 初始化 DeviceDNA
		DeviceDNA.init();
		return true;
	}


	/**
	 * Reopens the page remembered by PritatixActivityUtils, for example after the activity was
	 * recreated.
	 */
	@Override
	public void onResume( IPritaTixCallback ltcallback) {
		try {
			String pageName = PritatixActivityUtils.getLastPage();
			// An empty page name returns here, so super.onResume at the end is reached only when a
			// page was remembered.
			if(StringUtil.isEmpty(pageName)){
				return;
			}
			BaseUtil.logDebugMsg(ConstantUtil.TAG,"onResume打开页面"+pageName);
			// The name is cleared before reopening so a later resume does not open the same page
			// again.
			PritatixActivityUtils.setLastPage(null);
			// Switch account goes through PritatixSDK rather than openSDKActivity so the public
			// entry point, with its logging, handles it.
			if(ConstantUtil.SWITCH_ACCOUNT.equals(pageName)){
				PritatixSDK.getInstance().switchAccount(ltcallback);
			}else{
				openSDKActivity(pageName,null,ltcallback);
			}
		} catch (Exception e) {
			// Any exception while reopening is logged, and super.onResume below still runs.
			BaseUtil.logErrorMsg(ConstantUtil.TAG, "onResume 异常", e);
		}
		super.onResume(ltcallback);
	}

	@Override
	public void pay(String loginPayInfo, IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 pay 接口  -->"+loginPayInfo);
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		// The game's pay JSON goes to SdkActivity as PARAMS; a null or empty string is left out of
		// the Bundle.
		openSDKActivity(ConstantUtil.PAY,loginPayInfo,ltcallback);
	}

	@Override
	public void protocol( IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 protocol 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		openSDKActivity(ConstantUtil.PROTOCOL,null,ltcallback);
	}

	@Override
	public boolean quit(IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用  quit 接口");
		BackBean backBean = new BackBean();
		// Quit always reports status "3" through quitCallBack and returns true, opening no dialog
		// itself.
		backBean.setStatus("3");
		backBean.setErrmsg("退出成功，调用游戏退出框");
		CallBackUtil.defaultService().quitCallBack(backBean.objToStr(), ltcallback);
		BaseUtil.logDebugMsg(ConstantUtil.TAG, backBean.objToStr());
		return true;
	}

	@Override
	public void rechargeList( IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 rechargeList 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		openSDKActivity(ConstantUtil.RECHARGE_LIST,null,ltcallback);
	}

	@Override
	public void register(IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 register 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		openSDKActivity(ConstantUtil.REGISTER,null,ltcallback);
	}

	@Override
	public void security(IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 security 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		openSDKActivity(ConstantUtil.SECURITY,null,ltcallback);
	}
	
	@Override
	public void spendingList( IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 spendingList 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		openSDKActivity(ConstantUtil.SPENDING_LIST,null,ltcallback);
	}
	
	@Override
	public void switchAccount( IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 switchAccount 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		openSDKActivity(ConstantUtil.SWITCH_ACCOUNT,null,ltcallback);
	}
	
	
	
	/**
	 * login_bg_transparent is always true. CallBackMapUtil.putCallBack returns the long that is
	 * passed as callback_id, and a null callback is left out of the Bundle.
	 */
	private void openSDKActivity(String type, String params,IPritaTixCallback ltcallback){
		Bundle bundle = new Bundle();
		bundle.putBoolean("login_bg_transparent", true);
		bundle.putString(ConstantUtil.TYPE, type);
		if (null != params && !"".equals(params)) {
			bundle.putString(ConstantUtil.PARAMS, params);
		}
		if(null !=ltcallback ){
			bundle.putLong("callback_id", CallBackMapUtil.putCallBack(ltcallback));
		}
		// LOGIN and SWITCH_ACCOUNT never start SdkActivity from here; they hand off to this
		// service's handlers from background threads.
		if (ConstantUtil.LOGIN.equals(type)) {
			this.ltcallback = ltcallback;
			// the check looks for the last saved login, not for the user of an earlier check
			userBean = new UserBean();
			new Thread(checkLoginRunnable).start();
		}else if (ConstantUtil.SWITCH_ACCOUNT.equals(type)) {
			// The home page that switch account opens reports to this call's callback.
			this.ltcallback = ltcallback;
			new Thread(SwitchAccountRunnable).start();
		}else {
			Intent intent = new Intent();
			intent.setClass(PritatixActivityUtils.getActivity(),SdkActivity.class);
			intent.putExtras(bundle);
			// Request code 1 is used for every activity this service starts.
			PritatixActivityUtils.getActivity().startActivityForResult(intent, 1);
		}
	}
	

	/**
	 * Posts what 1 from a new thread; SwitchAccountHandler then shows the home page on its own
	 * Looper thread.
	 */
	Runnable SwitchAccountRunnable = new Runnable() {
		{
			if (AntilazyLoad.class == null) System.out.println(AntilazyLoad.class);
		}

		@Override
		public void run() {
			Message msg = SwitchAccounthandler.obtainMessage();
			msg.what = 1;
			SwitchAccounthandler.sendMessage(msg);
		}
	};
	/**
	 * Both handlers are built with the service, on the thread that constructs it, so that thread
	 * needs a Looper. The runnables above read these fields only when they run, after construction
	 * is done.
	 */
	Handler SwitchAccounthandler = new SwitchAccountHandler(this);
	/**
	 * 登录操作
	 * 
	 *
	 */
	Handler checkLoginhandler = new CheckLoginHandler(this);
	
	
	/**
	 * 打开界面方法
	 * 
	 * @param type
	 * @param params
	 */
	private void openSwitchAccountActivity(String type, String params, IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 openSwitchAccountActivity 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}

		// Builds the same Bundle as openSDKActivity but always starts SwitchAccountActivity, with
		// no LOGIN or SWITCH_ACCOUNT routing.
		Bundle bundle = new Bundle();
		bundle.putBoolean("login_bg_transparent", true);
		bundle.putString(ConstantUtil.TYPE, type);
		if (null != params && !"".equals(params)) {
			bundle.putString(ConstantUtil.PARAMS, params);
		}
		if(null !=ltcallback ){
			bundle.putLong("callback_id", CallBackMapUtil.putCallBack(ltcallback));
		}

		Intent intent = new Intent();
		intent.setClass(PritatixActivityUtils.getActivity(),SwitchAccountActivity.class);
		intent.putExtras(bundle);
		PritatixActivityUtils.getActivity().startActivityForResult(intent, 1);
	}
	

	
	
	/**
	 * The setters change the shared statics for all instances until the next initSDK reloads them.
	 */
	public static void setChannelType(String channelType) {
		PritatixService.channelType = channelType;
	}
	
	public static void setGame(String game) {
		PritatixService.game = game;
	}

	public static void setGameName(String gameName) {
		PritatixService.gameName = gameName;
	}
	
	
	@Override
	public void upgradePhone(IPritaTixCallback ltcallback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG,"调用 upgradePhone 接口");
		// 打印调用方法信息
		Exception e = new Exception();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		if (stackTraceElements != null) {
			for (int i = 0; (i < stackTraceElements.length && i < 10); i++) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName="
						+ stackTraceElements[i].getClassName() + "\r\n "
						+ "MethodName="
						+ stackTraceElements[i].getMethodName());
			}
		}
		// UPGRADE_PHONE opens SdkActivity, where CheckLoginHandler binds BindAccountObject and
		// loads the upgrade page when logged in.
		openSDKActivity(ConstantUtil.UPGRADE_PHONE,null,ltcallback);
	}
	
}
