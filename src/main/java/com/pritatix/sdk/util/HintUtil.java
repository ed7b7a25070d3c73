/*
 * Holds user-facing Chinese messages for registration: success, mismatched password confirmation,
 * a guest-mode data-loss disclaimer and an account security warning. The fields are public and not
 * final.
 */
package com.pritatix.sdk.util;

public class HintUtil {
	
	public static String REGISTER_SUCCESS_TOAST_MSG = "账号注册成功！";
	
	public static String REGISTER_ERROR_PWD_TOAST_MSG = "确认密码不一致！";
	
	public static String REGISTER_FAST_LOGIN_TOAST_MSG = "免责声明："+
				"\n        敬爱的玩家，您正在使用游客模式进行游戏。游客模式下的游戏数据（含付费数据）"
				+ "可能会在刷机、恢复出厂设置，删除游戏以及更换设备等情况下丢失。"
				+ "为了保障您的游戏数据安全，以及让您获得更完善的游戏体验，我们建议您及时升级正式星云通行证账号进行游戏！";
	
	public static String REGISTER_PASSWORD_LEAK_TOAST_MSG = "您的账号存在安全隐患，为避免您遭受不"
																					+ "必要的损失，尽快"
																					+ "登录星云平台修改账号密码并完善账号安全信息，谢谢!";
}
