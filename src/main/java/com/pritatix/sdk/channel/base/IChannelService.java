/*
 * Defines the contract that every channel implementation provides: SDK setup, account, payment and
 * support actions, activity lifecycle and result events, property lookup and role data reporting.
 * Most calls take an IPritaTixCallback for results, and many come in pairs with and without one,
 * so an implementation must supply both. BaseService implements every method, so a channel can
 * extend it and override only what it supports.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.callback.IPritaTixCallback;

/**
 * 定义所有渠道接口
 */
public interface IChannelService {

    /**
     * Must be called before the rest. BaseService relies on it to register the activity that its
     * toasts, dialogs and handlers use.
     */
    void initSDK(Activity activity);

    void login(IPritaTixCallback callback);

    void switchAccount(IPritaTixCallback callback);

    void register(IPritaTixCallback callback);

    void modifyPwd(IPritaTixCallback callback);

    void rechargeList(IPritaTixCallback callback);

    void spendingList(IPritaTixCallback callback);

    void helperUnLogin(IPritaTixCallback callback);

    void helper(String roleLevel, String roleName, String gameZone, IPritaTixCallback callback);

    void accountCenter(IPritaTixCallback callback);

    void protocol(IPritaTixCallback callback);

    void bindPhone(IPritaTixCallback callback);

    void bindAccount(IPritaTixCallback callback);

    void upgradePhone(IPritaTixCallback callback);

    void security(IPritaTixCallback callback);

    void findPwd(IPritaTixCallback callback);

    void activate(IPritaTixCallback callback);

    void fastRegister(IPritaTixCallback callback);

    /**
     * BaseService returns false here; for quit it returns true once its confirmation dialog is
     * shown.
     */
    boolean logout(IPritaTixCallback callback);

    boolean quit(IPritaTixCallback callback);

    /**
     * The payment string is passed through unparsed; BaseService ignores it and only shows a
     * toast.
     */
    void pay(String orderInfo, IPritaTixCallback callback);

    void onNewIntent(Intent intent);

    void onNewIntent(IPritaTixCallback callback, Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityResult(int requestCode, int resultCode, Intent data, IPritaTixCallback callback);

    void onStart();

    void onStart(IPritaTixCallback callback);

    void onResume();

    void onResume(IPritaTixCallback callback);

    void onPause();

    void onPause(IPritaTixCallback callback);

    void onStop();

    void onStop(IPritaTixCallback callback);

    void onDestroy();

    void onDestroy(IPritaTixCallback callback);

    void onRestart();

    void onRestart(IPritaTixCallback callback);

    void pritatixLogin(IPritaTixCallback callback);

    /**
     * BaseService treats the two wxLogin overloads differently: this one shows a toast, and the
     * callback version does nothing.
     */
    void wxLogin();

    void wxLogin(IPritaTixCallback callback);

    /**
     * qqLogin : QQ登录
     *
     * @param callback 参数
     * @return void 返回类型
     */
    void qqLogin(IPritaTixCallback callback);

    /**
     * Description : 获取properties文件中的值
     *
     * @param key 参数
     * @return String 返回类型
     */
    String getPropertiesValue(final String key);

    /**
     * 数据上报: 登录、角色创建、角色升级时上报角色数据
     */
    void loginReport(String roleData, IPritaTixCallback callback);

    void createRoleReport(String roleData, IPritaTixCallback callback);

    /**
     * Like loginReport, the role data arrives as one string; BaseService only logs it.
     */
    void levelUpReport(String roleData, IPritaTixCallback callback);

    void destroy(IPritaTixCallback callback);

    void destroy();

}
