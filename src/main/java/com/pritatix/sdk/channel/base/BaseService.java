/*
 * Default channel service behaviour. initSDK registers the activity, loads properties, then starts
 * an SDK configuration request and a patch check; their results come back as messages to the two
 * Handler fields. Most account, payment and binding calls only show an in-development toast, the
 * intent, lifecycle and report hooks only write debug logs, and quit asks for confirmation before
 * ending the process. Subclasses override the calls they support, plus onConfigSDK, which runs
 * when a success message reaches the configuration handler. Toasts, dialogs and both handlers take
 * their activity from PritatixActivityUtils rather than holding one.
 */
package com.pritatix.sdk.channel.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.GlobalParams;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.HotFixUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

/**
 * 渠道SDK所有功能父类, 渠道未实现的功能大多提示"开发中，敬请期待！"
 */
public class BaseService implements IChannelService {

    /**
     * Receives the outcome of SdkConfigUtil.configSdk. The no-argument Handler constructor binds
     * to the looper of the constructing thread, and it throws on a thread without a looper, so
     * this class must be created on a looper thread such as the main thread for the dialog and
     * progress UI here to work.
     */
    @SuppressLint("HandlerLeak")
    Handler sdkConfigHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 means success and code 2 means a broken game package; any other code is
            // treated as a failure and retried. For example, a message with what 0 starts a new
            // request through this same handler and shows the progress bar again, which stays up
            // until a 1 or 2 arrives.
            switch (msg.what) {
                case 1:// 成功
                    ProgressUtil.dismiss();
                    // The progress bar is dismissed before the subclass hook runs, and the boolean
                    // that onConfigSDK returns is ignored here.
                    onConfigSDK();
                    break;
                case 2:// 游戏包数据异常
                    ProgressUtil.dismiss();
                    // The dialog is not cancelable, so back presses and outside taps cannot close
                    // it; its single button kills this app's process.
                    new AlertDialog.Builder(PritatixActivityUtils.getActivity()).setTitle("游戏包数据异常")
                            .setMessage("请卸载当前游戏包，并重新安装官方游戏包")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            })
                            .show();
                    break;
                default:
                    // 重新配置SDK参数信息
                    SdkConfigUtil.configSdk(sdkConfigHandler);
                    ProgressUtil.show(PritatixActivityUtils.getActivity(), ProgressUtil.TOP, "网络数据加载中，请稍候...", null);
                    break;
            }
        }
    };

    /**
     * Description : 配置请求成功
     *
     * @return boolean 返回类型
     */
    public boolean onConfigSDK() {

        // This default hook does nothing and returns true; subclasses override it to run channel
        // setup that needs the configuration loaded first.
        return true;
    }

    /**
     * Drives a two-step patch flow: a check-complete message starts the download, and a
     * download-complete message applies the patch; all other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler hotFixHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HotFixUtil.STATE_CHECK_COMPLETELY:// 补丁更新
                    // Passes this handler so the download step can report
                    // STATE_DOWNLOAD_COMPLETELY back to the same switch.
                    HotFixUtil.getPatch(this);
                    break;
                case HotFixUtil.STATE_DOWNLOAD_COMPLETELY:// 应用补丁
                    // Uses whatever activity PritatixActivityUtils holds when this message is
                    // handled.
                    HotFixUtil.applyPatch(PritatixActivityUtils.getActivity());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order matters. PritatixActivityUtils must hold the activity before either handler's
     * callbacks call getActivity, and the properties must be loaded before the configuration and
     * patch steps read them.
     */
    @Override
    public void initSDK(Activity activity) {
        // 初始化LeitingActivityUtil工具类
        PritatixActivityUtils.init(activity);
        // 初始化property配置信息
        PropertiesUtil.defaultProperties(activity);
        // 配置SDK参数信息
        SdkConfigUtil.configSdk(sdkConfigHandler);
        // 根据配置信息调用或者更新补丁
        HotFixUtil.checkPatchInfo(activity, hotFixHandler);
        // 初始化全局变量
        GlobalParams.initGlobalParams(activity);
    }

    @Override
    public void login(IPritaTixCallback callback) {
        // This is the stub used by most unsupported calls. The toast is its only effect and the
        // callback is never invoked, so a caller waiting on it gets no result.
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void switchAccount(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void register(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void pritatixLogin(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void wxLogin() {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the no-argument wxLogin, this overload does nothing at all, not even a toast.
     */
    @Override
    public void wxLogin(IPritaTixCallback callback) {

    }

    /**
     * Empty: no toast is shown and the callback is not called.
     */
    @Override
    public void qqLogin(IPritaTixCallback callback) {

    }

    @Override
    public void modifyPwd(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void rechargeList(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void spendingList(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty, like qqLogin: nothing is shown and the callback is not called.
     */
    @Override
    public void helperUnLogin(IPritaTixCallback callback) {
    }

    @Override
    public void helper(String roleLevel, String roleName, String gameZone, IPritaTixCallback callback) {
        // Only logs its arguments and never calls the callback.
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "helper" + " 接口");
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "roleLevel-->" + roleLevel);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "roleName-->" + roleName);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "gameZone-->" + gameZone);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "callback-->" + callback);
    }

    @Override
    public void accountCenter(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void protocol(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void bindPhone(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void bindAccount(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void upgradePhone(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void security(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void findPwd(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void activate(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void fastRegister(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean logout(IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
        // Returns false after the toast, since this default performs no logout.
        return false;
    }

    /**
     * Shows a confirmation dialog and returns true at once. dialog.show does not wait for the
     * user, so the result only says the dialog was shown, not that the user chose to quit.
     */
    @Override
    public boolean quit(IPritaTixCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PritatixActivityUtils.getActivity());
        builder.setTitle("退出");
        builder.setMessage("您确定是否退出？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                PritatixActivityUtils.getActivity().finish();
                // finish starts closing the activity, and System.exit(0) then ends the whole
                // process right away.
                System.exit(0);
            }
        });
        // Empty listener: AlertDialog dismisses itself on a button click, so cancelling just
        // closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        return true;
    }

    @Override
    public void pay(String payInfo, IPritaTixCallback callback) {
        Toast.makeText(PritatixActivityUtils.getActivity(), "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
    }

    /**
     * The intent and activity-result hooks only log; none of them reads the intent or data or
     * calls the callback.
     */
    @Override
    public void onNewIntent(Intent intent) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onNewIntent" + " 接口");

    }

    @Override
    public void onNewIntent(IPritaTixCallback callback, Intent intent) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onNewIntent" + " 接口");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onActivityResult" + " 接口");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onActivityResult" + " 接口");
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "requestCode-->" + requestCode);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "resultCode-->" + resultCode);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "data-->" + data);
    }

    /**
     * The lifecycle hooks below only log. The no-argument versions add 无参 to the message, except
     * onStop and onRestart, which log the same text for both overloads.
     */
    @Override
    public void onStart() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onStart无参" + " 接口");
    }

    @Override
    public void onStart(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onStart" + " 接口");
    }

    @Override
    public void onResume() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onResume无参" + " 接口");
    }

    @Override
    public void onResume(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onResume" + " 接口");
    }

    @Override
    public void onPause() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onPause无参" + " 接口");
    }

    @Override
    public void onPause(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onPause" + " 接口");

    }

    @Override
    public void onStop() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onStop" + " 接口");

    }

    @Override
    public void onStop(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onStop" + " 接口");

    }

    @Override
    public void onDestroy() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onDestroy无参" + " 接口");
    }

    @Override
    public void onDestroy(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onDestroy" + " 接口");
    }

    @Override
    public void onRestart() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onRestart" + " 接口");

    }

    @Override
    public void onRestart(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "onRestart" + " 接口");
    }

    @Override
    public String getPropertiesValue(String key) {
        String value = PropertiesUtil.getPropertiesValue(key);
        // Missing or empty values fall back to the channelType property. For example, if the key
        // is absent, the call returns the same string as getPropertiesValue("channelType"), which
        // may itself be null.
        if (value != null && !("".equals(value))) {
            return value;
        } else {
            return PropertiesUtil.getPropertiesValue("channelType");
        }
    }

    /**
     * The report hooks log the role data string only; nothing else happens and the callback is not
     * called.
     */
    @Override
    public void loginReport(String roleData, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "loginReport" + " 接口--》" + roleData);
    }

    @Override
    public void createRoleReport(String roleData, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "createRoleReport" + " 接口--》" + roleData);
    }

    @Override
    public void levelUpReport(String roleData, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "levelUpReport" + " 接口--》" + roleData);
    }

    /**
     * Both destroy overloads only log.
     */
    @Override
    public void destroy(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "destroy" + " 接口");
    }

    @Override
    public void destroy() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用" + "destroy无参" + " 接口");
    }

}
