/*
 * Drives the SDK's account screens. showHomePage and showLoginPage inflate layouts by resource
 * name. For orientation 1 they use a fragment-based CustomDialog stored in
 * PritatixActivityUtils.dialogPortait; otherwise they use a Customdialog stored in homeDialog, so
 * any later screen can close them. The login button opens a progress dialog and calls loginSubmit,
 * which validates the input. On a new thread it then encrypts the password, posts the request,
 * saves the account through DbUtils and reports through CallBackUtil to the IPritaTixCallback.
 * Errors go to showLoginTip, which shows a tip and schedules LoginTipTimerTask to hide it.
 */
package com.pritatix.sdk.channel.pritatix.action;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixService;
import com.pritatix.sdk.channel.pritatix.WelcomeUtil;
import com.pritatix.sdk.channel.pritatix.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.util.CookieUtil;
import com.pritatix.sdk.channel.pritatix.util.DbUtils;
import com.pritatix.sdk.channel.pritatix.util.ExceptionReport;
import com.pritatix.sdk.channel.pritatix.util.GlobalParams;
import com.pritatix.sdk.channel.pritatix.util.LTHttpUtil;
import com.pritatix.sdk.channel.pritatix.view.CustomDialog;
import com.pritatix.sdk.channel.pritatix.view.UserListAdapter;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.CallBackUtil;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PritatixActivityUtils;
import com.pritatix.sdk.util.PritatixSDK;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录事件
 */
public class LoginAction {
    /**
     * Counts clicks on the show-password label. At 10 a version toast appears and the count goes
     * back to 0.
     */
    private int testCount;
    /**
     * Receives every login, register, quit and cancel result this instance reports, and is passed
     * on to the SDK screens it opens.
     */
    private IPritaTixCallback pritatixCallback;
    /**
     * Activity current at construction. fastRegister, getSavedAccountList and the toasts use it,
     * while most other code asks PritatixActivityUtils for the current activity each time.
     */
    private Activity activity;

    /**
     * Package-private so LoginTipHideRunnable can reach it. It is assigned, together with
     * loginTipText, only in showLoginPage, so showLoginTip needs that page to have been built on
     * this instance first.
     */
    LinearLayout loginTipLayout;
    private TextView loginTipText;
    /**
     * Created on first use by popuwindow and then kept, so the drop-down button toggles the same
     * popup afterwards.
     */
    private PopupWindow popupWindow;

    public LoginAction(IPritaTixCallback pritatixCallback) {
        testCount = 0;
        this.pritatixCallback = pritatixCallback;
        activity = PritatixActivityUtils.getActivity();
    }

    /**
     * 登录提交
     */
    private void loginSubmit(final String username, final String password) {
        // Only the validation and the thread start run inside this try; exceptions thrown later on
        // the worker thread are not caught here.
        try {
            String tip = verifyLoginInfo(username, password);
            // A non-null tip means a field is empty: the progress dialog opened by the login
            // button is closed and nothing is sent.
            if (tip != null) {
                ProgressUtil.dismiss();
                showLoginTip(tip);
            } else {
                // Network and database work run off the UI thread; tips from here reach the views
                // through showLoginTip, which posts to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Gives this worker thread a Looper, which Android requires before a
                        // Handler can be created on the thread.
                        Looper.prepare();

                        UserBean bean = new UserBean();
                        bean.setUsername(username.trim());
                        String dePwd;
                        try {
                            // The trimmed password is DES-encrypted with ConstantUtil.mobileKey;
                            // if that throws, the attempt ends with a tip and no request is sent.
                            dePwd = new DESPlus(ConstantUtil.mobileKey).encrypt(password.trim());
                        } catch (Exception e) {
                            ProgressUtil.dismiss();
                            showLoginTip("加密失败,请重试");
                            return;
                        }
                        bean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + ConstantUtil.PRITATIX_LOGIN);
                        bean.setUserpwd(dePwd);
                        bean.setGame(PritatixService.getGame());
                        bean.setNeedActivate(SdkConfigUtil.getSdkConfig().getNeedActivate());
                        bean.setChannelNo(PropertiesUtil.getPropertiesValue("channelType"));
                        // key is the pipe-joined username, encrypted password and game, e.g.
                        // "name|<encrypted pwd>|game", encrypted again with the same mobile key.
                        bean.setKey(CookieUtil.encryptMsg(bean.getUsername() + "|" + bean.getUserpwd() + "|" + bean.getGame(),
                                ConstantUtil.mobileKey));
                        // Device identity is four values joined by pipes, in this order: MAC,
                        // IMEI, serial number, Android ID.
                        bean.setImei(PhoneUtil.getMac() + "|" + PhoneUtil.getImei(LoginAction.this.activity) + "|" + PhoneUtil.getSerialno() + "|" +
                                PhoneUtil.getAndroidId(LoginAction.this.activity));


                        // A null result becomes a synthetic error bean with type -10, so the else
                        // branch below shows its message followed by ":-10".
                        BaseBean baseBean = HttpUtil.post(bean, ConstantUtil.TIMEOUT_LOGIN);
                        if (baseBean == null) {
                            baseBean = new BaseBean();
                            baseBean.setStatus("error");
                            baseBean.setMessage("数据解析异常，请重新登录");
                            baseBean.setType("-10");
                        }
                        // Only the status "success" counts. Any other status shows the server
                        // message joined to its type, e.g. message M with type 3 shows "M:3".
                        if ("success".equals(baseBean.getStatus())) {
                            // 成功
                            bean.setUserpwd(password);
                            String message = baseBean.getMessage();
                            Gson gson = new Gson();
                            // The success message is itself JSON and is decoded into
                            // HttpReturnBean. If that gives null, the user sees a tip and nothing
                            // is saved or reported.
                            HttpReturnBean returnBean = gson.fromJson(message, HttpReturnBean.class);
                            if (returnBean == null) {
                                showLoginTip("数据解析异常,请重新登录:-10");
                                ProgressUtil.dismiss();
                                return;
                            }
                            // 获取的cookie
                            bean.setSid(returnBean.getSid());
                            bean.setBind(returnBean.getBind());
                            bean.setCookie(returnBean.getCookie());
                            // The saved bean holds the password as typed (reset above from the
                            // encrypted form) plus the sid, bind flag and cookie from the reply.
                            // popuwindow later reads the password back by username to fill the
                            // field.
                            DbUtils.defaultDB().newUserLogin(PritatixActivityUtils.getActivity(), bean);
                            // Result handed to the game: userId is the server sid, token is the
                            // cookie, status is the response type and statusCode is the status
                            // inside the decoded reply.
                            LoginBackBean loginBackBean = new LoginBackBean();
                            loginBackBean.setUserId(returnBean.getSid());
                            loginBackBean.setChannelNo(PropertiesUtil.getPropertiesValue("channelType"));
                            loginBackBean.setGame(PropertiesUtil.getPropertiesValue("game"));
                            loginBackBean.setUserName(bean.getUsername());
                            loginBackBean.setStatus(baseBean.getType());
                            loginBackBean.setMemo("登录成功");
                            loginBackBean.setStatusCode(returnBean.getStatus());
                            loginBackBean.setBind(returnBean.getBind());
                            loginBackBean.setToken(returnBean.getCookie());
                            CallBackUtil.defaultService().loginCallBack(loginBackBean.objToStr(), pritatixCallback);
                            // 密码泄露提醒 (a dialog: shown on the UI thread, so this thread needs no loop and ends)
                            if (returnBean.getWarnEndDate() != null) {
                                PritatixActivityUtils.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WelcomeUtil.passwordLeakReminder(bean.getUsername(), returnBean.getWarnEndDate());
                                    }
                                });
                            }
                            // The welcome runs after the login callback. Then any open home or
                            // login dialog is closed, whichever orientation created it.
                            WelcomeUtil.showWelcome(bean.getUsername());
                            if (PritatixActivityUtils.homeDialog != null) {
                                PritatixActivityUtils.homeDialog.dismiss();
                            }
                            if (PritatixActivityUtils.dialogPortait != null) {
                                PritatixActivityUtils.dialogPortait.dismissAllowingStateLoss();
                            }
                        } else {
                            showLoginTip(baseBean.getMessage() + ":" + baseBean.getType());
                        }
                        // Reached on success and on server errors; the early returns above close
                        // the progress dialog themselves.
                        ProgressUtil.dismiss();
                    }
                }).start();
            }
        } catch (Exception e) {
            // Handles failures before the thread starts. The error is logged, reported and written
            // by saveData (whose own I/O failure is ignored), then shown with its message.
            ProgressUtil.dismiss();
            if (e != null) {
                BaseUtil.logErrorMsg("pritatix", "异常", e);
                ExceptionReport.exceptionReport("loginSubmit exception: | " + e.getMessage());
                try {
                    saveData(e.toString());
                } catch (IOException e1) {
                }
                showLoginTip("登录异常，请重试(" + e.getMessage() + ")");
            }
        }
    }

    /**
     * Shows tip in the login page's tip area via runOnUiThread, so the worker thread can call it.
     * Through a new Timer for each call, it hides the tip after ConstantUtil.LOGIN_ERROR_TIP_TIME
     * milliseconds by way of LoginTipTimerTask.
     */
    private void showLoginTip(final String tip) {
        try {
            PritatixActivityUtils.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginTipLayout.setVisibility(View.VISIBLE);
                    loginTipText.setText(tip);
                }
            });

            LoginTipTimerTask timerTask = new LoginTipTimerTask(this);
            (new Timer()).schedule(timerTask, ConstantUtil.LOGIN_ERROR_TIP_TIME);
        } catch (Exception e) {
            // Only failures while posting or scheduling land here. An exception inside the posted
            // runnable is thrown on the UI thread, outside this catch.
            BaseUtil.logErrorMsg("pritatix", "显示登录提示信息异常", e);
        }
    }

    /**
     * 登录验证
     */
    private String verifyLoginInfo(String username, String password) {
        // Returns null when both values pass StringUtil.isEmpty. The username is checked first, so
        // with both empty the tip asks for the account.
        String tip = null;
        if (StringUtil.isEmpty(username)) {
            tip = "请输入账号";
        } else if (StringUtil.isEmpty(password)) {
            tip = "请输入密码";
        }
        return tip;
    }

    /**
     * Lets JavaScript in a WebView that has this object added call fastRegister. It builds a
     * registration request from device data and posts it on the calling thread. On success it
     * saves the new account, finishes the activity, reports through registerCallBack and shows the
     * welcome. Any other status shows HttpReturnBean's text for that status in a toast; a null
     * reply shows a network error toast.
     */
    @JavascriptInterface
    public void fastRegister() {
        UserBean bean = new UserBean();
        bean.setGame(PritatixService.getGame());
        // Device id and line number come from TelephonyManager; they are sent with the phone
        // model, os "1" and the media value.
        TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        bean.setImei(tManager.getDeviceId());
        bean.setPhone(tManager.getLine1Number());
        bean.setPhoneModel(Build.MODEL);
        bean.setOs("1");

        bean.setMedia(GlobalParams.getMedia());

        bean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + ConstantUtil.PRITATIX_FAST_REGISTER);

        HttpReturnBean httpResult = HttpUtil.httpPostByJsonBack(bean);
        if (httpResult == null) {
            Toast.makeText(activity, "网络异常，请稍后再试。", Toast.LENGTH_LONG).show();
        } else {
            // Looked up before the status check, but used only for the failure toast.
            String resultString = HttpReturnBean.getReturnMessage(httpResult.getStatus());

            if (BaseConstantUtil.HTTP_RESULT_SUC.equals(httpResult.getStatus())) {
                bean.setUsername(httpResult.getUsername());
                bean.setUserpwd(httpResult.getUserpwd());
                // The server-issued password is stored in both userpwd and pwd before the account
                // is saved.
                bean.setPwd(httpResult.getUserpwd());
                bean.setSid(httpResult.getSid());
                bean.setBind(httpResult.getBind());
                bean.setCookie(httpResult.getCookie());
                // 保存本地
                DbUtils.defaultDB().newUserLogin(activity, bean);
                // The activity is finished right after saving; the callback, welcome and phone
                // report below still run in this same call.
                activity.finish();

                LoginBackBean loginBackBean = new LoginBackBean();
                loginBackBean.setUserId(httpResult.getSid());
                loginBackBean.setChannelNo(PropertiesUtil.getPropertiesValue("channelType"));
                loginBackBean.setGame(PropertiesUtil.getPropertiesValue("game"));
                loginBackBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
                loginBackBean.setBind(httpResult.getBind());
                loginBackBean.setUserName(bean.getUsername());
                loginBackBean.setStatusCode(httpResult.getStatus());
                loginBackBean.setToken(httpResult.getCookie());
                CallBackUtil.defaultService().registerCallBack(loginBackBean.objToStr(), pritatixCallback);
                WelcomeUtil.showWelcome(bean.getUsername());

                // Reports only when the line number is exactly 11 digits starting 13, 14, 15, 17
                // or 18: an 11-digit value starting 15 matches, while a leading '+' or a 12th
                // digit fails. The cookie is replaced by an encrypted mobile cookie built from the
                // sid, and the reply to this post is ignored.
                if (bean.getPhone() != null && bean.getPhone().matches("(13|15|18|14|17)[0-9]{9}")) {
                    // 上报手机号对应的用户信息
                    bean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + ConstantUtil.PHONE_MESSAGE_USER_INFO);
                    bean.setCookie(CookieUtil.encryptMobileCookie(bean.getSid(), ConstantUtil.mobileKey));
                    HttpUtil.httpPostByJsonBack(bean);
                }
            } else {
                Toast.makeText(activity, resultString, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Returns saved usernames as an array, after the loop below removes entries whose username
     * equals the fast-register name as it meets them. Returns null when DbUtils gives no list; an
     * empty list yields a zero-length array.
     */
    public String[] getSavedAccount() {
        List<UserBean> userList = DbUtils.defaultDB().getSavedAccount(PritatixActivityUtils.getActivity());
        String accountArray[] = null;
        if (userList != null) {
            String fastRegisterName = LTHttpUtil.getFastRegisterUsername();
            if (fastRegisterName != null) {
                int i = 0;
                for (; i < userList.size(); i++) {
                    UserBean user = userList.get(i);
                    if (fastRegisterName.equals(user.getUsername())) {
                        userList.remove(i);
                    }
                }
            }

            accountArray = new String[userList.size()];
            for (int i = 0; i < userList.size(); i++) {
                UserBean user = userList.get(i);
                accountArray[i] = user.getUsername();
            }
        }

        return accountArray;
    }

    /**
     * Same source as getSavedAccount, but it never returns null: with no saved accounts the list
     * is empty, and a null fast-register name filters nothing out. Order follows DbUtils. The
     * login page's drop-down uses this list.
     */
    public List<String> getSavedAccountList() {
        List<UserBean> userList = DbUtils.defaultDB().getSavedAccount(activity);
        List<String> accountList = new ArrayList<String>();
        String fastRegisterName = LTHttpUtil.getFastRegisterUsername();
        if (userList != null) {
            for (int i = 0; i < userList.size(); i++) {
                UserBean user = userList.get(i);
                if (fastRegisterName == null || !fastRegisterName.equals(user.getUsername())) {
                    accountList.add(user.getUsername());
                }
            }
        }
        return accountList;
    }

    /**
     * Builds and shows the saved-account drop-down under username: as wide as that field, 300 px
     * tall and shifted 20 px left. Picking a row fills both fields with that username and its
     * stored password, then closes the popup. The popup stays in popupWindow for later toggling,
     * and list is captured here and not refreshed.
     */
    public void popuwindow(final List<String> list, final EditText username, final EditText password) {
        // Layouts and ids are looked up by name in the host app's package at runtime.
        // getIdentifier returns 0 for an absent name, so each name must exist in the packaged
        // resources.
        Resources resource = PritatixActivityUtils.getActivity().getResources();
        // popupwindow布局
        int popupLayout = resource.getIdentifier("popupwindow", "layout",
                PritatixActivityUtils.getActivity().getPackageName());
        int listview = resource.getIdentifier("listView1", "id",
                PritatixActivityUtils.getActivity().getPackageName());
        // popupwindow下拉列表布局
        int userIist = resource.getIdentifier("user_list", "layout",
                PritatixActivityUtils.getActivity().getPackageName());
        // popupwindow下拉列表用户名
        int userName = resource.getIdentifier("user_name", "id",
                PritatixActivityUtils.getActivity().getPackageName());

        LayoutInflater inflater = LayoutInflater.from(PritatixActivityUtils.getActivity());
        View pop = inflater.inflate(popupLayout, null);
        ListView listView = (ListView) pop.findViewById(listview);
        listView.setAdapter(new UserListAdapter(PritatixActivityUtils.getActivity(), userIist, userName, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list given to UserListAdapter, so the clicked row and
                // the chosen username match.
                String usernameString = list.get(position);
                String pwd = DbUtils.defaultDB().getPwdByUsername(PritatixActivityUtils.getActivity(), usernameString);
                password.setText(pwd);
                username.setText(usernameString);
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(pop, username.getWidth(), 300);
        // With focus and a background drawable set, PopupWindow closes on touches outside it and
        // on the back key.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAsDropDown(username, -20, 0);
    }

    /**
     * Writes str to the error file under PRITATIX_FILE_PATH on external storage, creating the
     * folder if it is missing. The stream opens without append, so each call replaces the earlier
     * contents; the login button and loginSubmit's failure path both write here. It uses the
     * platform default charset, closing the writer also closes the stream, and IOException goes to
     * the caller.
     */
    public void saveData(String str) throws IOException {
        String path = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(path, "/" + ConstantUtil.PRITATIX_FILE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(path, "/" + ConstantUtil.PRITATIX_FILE_PATH + "/" + ConstantUtil.PRITATIX_FILE_ERROR);
        FileOutputStream fos = new FileOutputStream(file);
        Writer out = new OutputStreamWriter(fos);
        try {
            out.write(str);
        } finally {
            out.close();
        }
    }

    /**
     * Shows the home screen: register, password recovery, visitor (fast) registration, login with
     * an existing account, plus back and close. Orientation 1 uses a fragment dialog tagged
     * "homeDialog" kept in dialogPortait; any other value uses a dialog kept in homeDialog.
     */
    public void showHomePage() {
        // Closes whatever SDK dialog is open, so the previous screen does not stay under the new
        // one.
        if (PritatixActivityUtils.homeDialog != null) {
            PritatixActivityUtils.homeDialog.dismiss();
        }
        if (PritatixActivityUtils.dialogPortait != null) {
            PritatixActivityUtils.dialogPortait.dismissAllowingStateLoss();
        }
        Resources resource = PritatixActivityUtils.getActivity().getResources();

        View loginView;
        if (PritatixActivityUtils.getScreenOrientation() == 1) {
            int layout_id = resource.getIdentifier("home_portrait", "layout",
                    PritatixActivityUtils.getActivity().getPackageName());
            loginView = View.inflate(PritatixActivityUtils.getActivity(), layout_id, null);

            FragmentTransaction fragmentTransation = PritatixActivityUtils.getActivity().getFragmentManager().beginTransaction();
            CustomDialog dialog = new CustomDialog(loginView);
            fragmentTransation.add(dialog, "homeDialog");
            // commitAllowingStateLoss adds the dialog even after the activity has saved its state,
            // at the cost that the transaction can be lost if the activity is later restored.
            fragmentTransation.commitAllowingStateLoss();
            PritatixActivityUtils.dialogPortait = dialog;
        } else {
            int layout_id = resource.getIdentifier("home_landscape", "layout",
                    PritatixActivityUtils.getActivity().getPackageName());
            loginView = View.inflate(PritatixActivityUtils.getActivity(), layout_id, null);
            Customdialog dialog = new Customdialog(PritatixActivityUtils.getActivity());
            dialog.setContentView(loginView);
            PritatixActivityUtils.homeDialog = dialog;
            PritatixActivityUtils.homeDialog.show();
        }

        int forget_pwd = resource.getIdentifier("forget_pwd", "id",
                PritatixActivityUtils.getActivity().getPackageName());
        int register = resource.getIdentifier("regiser", "id", PritatixActivityUtils.getActivity().getPackageName());
        int registered_login = resource.getIdentifier("registered_login", "id",
                PritatixActivityUtils.getActivity().getPackageName());
        int visitorId = resource.getIdentifier("visitor", "id", PritatixActivityUtils.getActivity().getPackageName());
        int left = resource.getIdentifier("left", "id", PritatixActivityUtils.getActivity().getPackageName());
        int close = resource.getIdentifier("ltclose", "id", PritatixActivityUtils.getActivity().getPackageName());

        // Both home layouts must contain all six views; findViewById gives null for a missing one,
        // and the listener calls below would then throw.
        LinearLayout loginForgetPwdLayout = (LinearLayout) loginView.findViewById(forget_pwd);
        LinearLayout regiserLayout = (LinearLayout) loginView.findViewById(register);
        LinearLayout registeredLoginLayout = (LinearLayout) loginView.findViewById(registered_login);
        LinearLayout visitor = (LinearLayout) loginView.findViewById(visitorId);
        ImageView leftImage = (ImageView) loginView.findViewById(left);
        ImageView closeBut = (ImageView) loginView.findViewById(close);
        regiserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PritatixSDK.getInstance().register(pritatixCallback);
            }
        });

        loginForgetPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PritatixSDK.getInstance().findPwd(pritatixCallback);
            }
        });
        // Starts fast registration through the SDK, then closes the home screen.
        visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PritatixSDK.getInstance().fastRegister(pritatixCallback);
                if (PritatixActivityUtils.homeDialog != null) {
                    PritatixActivityUtils.homeDialog.dismiss();
                }
                if (PritatixActivityUtils.dialogPortait != null) {
                    PritatixActivityUtils.dialogPortait.dismissAllowingStateLoss();
                }
            }
        });
        // A fresh LoginAction with the same callback builds the login page; its showLoginPage
        // closes this home dialog first.
        registeredLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAction loginAction = new LoginAction(pritatixCallback);
                loginAction.showLoginPage();
            }
        });
        // 回退
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and close do the same thing. They report a quit through quitCallBack and
                // put {"message":"cancel"} under BaseConstantUtil.RESULT in the activity's intent.
                // Then they set the result with REQUEST_CODE_NO_BACK and close the dialog.
                LoginBackBean loginBackBean = new LoginBackBean();
                loginBackBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
                loginBackBean.setMemo("退出SDK页面");
                CallBackUtil.defaultService().quitCallBack(loginBackBean.objToStr(), pritatixCallback);
                Intent intent = PritatixActivityUtils.getActivity().getIntent();
                Bundle resultBundle = new Bundle();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("message", "cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resultBundle.putString(BaseConstantUtil.RESULT, jsonObject.toString());
                intent.putExtras(resultBundle);
                // getIntent returns the intent the extras were just added to, so the result
                // carries them.
                PritatixActivityUtils.getActivity().setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK, PritatixActivityUtils.getActivity().getIntent());
                if (PritatixActivityUtils.homeDialog != null) {
                    PritatixActivityUtils.homeDialog.dismiss();
                }
                if (PritatixActivityUtils.dialogPortait != null) {
                    PritatixActivityUtils.dialogPortait.dismissAllowingStateLoss();
                }

            }
        });
        closeBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the back button above.
                LoginBackBean loginBackBean = new LoginBackBean();
                loginBackBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
                loginBackBean.setMemo("退出SDK页面");
                CallBackUtil.defaultService().quitCallBack(loginBackBean.objToStr(), pritatixCallback);
                Intent intent = PritatixActivityUtils.getActivity().getIntent();
                Bundle resultBundle = new Bundle();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("message", "cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resultBundle.putString(BaseConstantUtil.RESULT, jsonObject.toString());
                intent.putExtras(resultBundle);
                PritatixActivityUtils.getActivity().setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK, PritatixActivityUtils.getActivity().getIntent());
                if (PritatixActivityUtils.homeDialog != null) {
                    PritatixActivityUtils.homeDialog.dismiss();
                }
                if (PritatixActivityUtils.dialogPortait != null) {
                    PritatixActivityUtils.dialogPortait.dismissAllowingStateLoss();
                }
            }
        });

        // Runs whenever homeDialog holds a dialog. Its window is set to 70% of the screen's width
        // and height, truncated; e.g. 1080x1920 pixels gives 756x1344.
        if (PritatixActivityUtils.homeDialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            PritatixActivityUtils.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width_px = dm.widthPixels;
            int height_px = dm.heightPixels;
            Window window = PritatixActivityUtils.homeDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (width_px * 0.7);
            lp.height = (int) (height_px * 0.7);
            window.setAttributes(lp);
        }
    }

    /**
     * 展示登录页面
     */
    public void showLoginPage() {
        // Closes any open dialog, then shows the login form in a dialog chosen by orientation as
        // in showHomePage, with the portrait tag "loginDialog", and wires its buttons. It also
        // assigns loginTipLayout and loginTipText, which showLoginTip and LoginTipHideRunnable
        // need.
        if (PritatixActivityUtils.homeDialog != null) {
            PritatixActivityUtils.homeDialog.dismiss();
        }
        if (PritatixActivityUtils.dialogPortait != null) {
            PritatixActivityUtils.dialogPortait.dismissAllowingStateLoss();
        }
        Resources resource = PritatixActivityUtils.getActivity().getResources();

        View loginView;
        if (PritatixActivityUtils.getScreenOrientation() == 1) {
            // 登录界面
            int layout_id = resource.getIdentifier("login_portrait", "layout", PritatixActivityUtils.getActivity()
                    .getPackageName());
            loginView = View.inflate(PritatixActivityUtils.getActivity(), layout_id, null);

            FragmentTransaction fragmentTransation = PritatixActivityUtils.getActivity().getFragmentManager().beginTransaction();
            CustomDialog dialog = new CustomDialog(loginView);
            fragmentTransation.add(dialog, "loginDialog");
            fragmentTransation.commitAllowingStateLoss();
            PritatixActivityUtils.dialogPortait = dialog;
            // 回退
            int left = resource.getIdentifier("left", "id", PritatixActivityUtils.getActivity().getPackageName());
            int close = resource.getIdentifier("ltclose", "id", PritatixActivityUtils.getActivity().getPackageName());
            ImageView leftImage = (ImageView) loginView.findViewById(left);
            ImageView closeBut = (ImageView) loginView.findViewById(close);
            // In portrait, back and close only dismiss the login dialog and send no callback; the
            // landscape branch sets no handlers for them here.
            leftImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PritatixActivityUtils.dialogPortait.dismissAllowingStateLoss();
                }
            });
            closeBut.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PritatixActivityUtils.dialogPortait.dismissAllowingStateLoss();
                }
            });
        } else {
            // 登录界面
            int layout_id = resource.getIdentifier("login_landscape", "layout",
                    PritatixActivityUtils.getActivity().getPackageName());
            loginView = View.inflate(PritatixActivityUtils.getActivity(), layout_id, null);
            Customdialog dialog = new Customdialog(PritatixActivityUtils.getActivity());
            dialog.setContentView(loginView);
            PritatixActivityUtils.homeDialog = dialog;
            PritatixActivityUtils.homeDialog.show();
        }

        // Ids are resolved by name, so both login layouts must provide every one of them.
        int userName = resource.getIdentifier("username", "id", PritatixActivityUtils.getActivity().getPackageName());
        int password = resource.getIdentifier("password", "id", PritatixActivityUtils.getActivity().getPackageName());
        int login_submit_text = resource.getIdentifier("login_submit_text", "id", PritatixActivityUtils.getActivity()
                .getPackageName());
        int loginTipLayoutId = resource.getIdentifier(
                "login_tip_layout", "id", PritatixActivityUtils.getActivity().getPackageName());
        int loginTipTextId = resource.getIdentifier("login_tip_text", "id", PritatixActivityUtils.getActivity()
                .getPackageName());
        int forgetPwdText = resource.getIdentifier("find_pwd", "id", PritatixActivityUtils.getActivity().getPackageName());
        int registerText = resource.getIdentifier("registers", "id", PritatixActivityUtils.getActivity().getPackageName());
        int findGMText = resource.getIdentifier("findGM", "id", PritatixActivityUtils.getActivity().getPackageName());
        int push = resource.getIdentifier("push", "id", PritatixActivityUtils.getActivity().getPackageName());
        int switchName = resource.getIdentifier("show_password_text", "id", PritatixActivityUtils.getActivity().getPackageName());

        final EditText username = (EditText) loginView.findViewById(userName);
        final EditText pwd = (EditText) loginView.findViewById(password);
        final TextView login_submit = (TextView) loginView.findViewById(login_submit_text);
        // Kept in fields rather than locals so tips from loginSubmit's worker thread and from the
        // timer can reach these views.
        loginTipLayout = (LinearLayout) loginView.findViewById(loginTipLayoutId);
        loginTipText = (TextView) loginView.findViewById(loginTipTextId);
        final TextView forgetPwd = (TextView) loginView.findViewById(forgetPwdText);
        final TextView register = (TextView) loginView.findViewById(registerText);
        final TextView findGM = (TextView) loginView.findViewById(findGMText);
        final ImageView pushImage = (ImageView) loginView.findViewById(push);
        final TextView showPassword = (TextView) loginView.findViewById(switchName);

        login_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opens before loginSubmit so that its dismiss calls have a
                // dialog to close. Cancelling it sends STATUS_LOGIN_USER_CANCLE with game and
                // channel type to the login callback; this listener only sends that callback.
                ProgressUtil.show(PritatixActivityUtils.getActivity(), "提示", "登录中，请稍候...",
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                LoginBackBean baseBean = new LoginBackBean();
                                baseBean.setStatus(BaseConstantUtil.STATUS_LOGIN_USER_CANCLE);
                                baseBean.setMemo("用户取消登录验证");
                                baseBean.setGame(PropertiesUtil.getPropertiesValue("game"));
                                baseBean.setChannelNo(PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
                                String baseBeanStr = baseBean.objToStr();
                                BaseUtil.logDebugMsg("pritatix", "用户取消登录验证:" + baseBeanStr);
                                CallBackUtil.defaultService().loginCallBack(baseBean.objToStr(), pritatixCallback);
                            }
                        });
                // The raw text goes to loginSubmit, which validates it and then trims the username
                // and password before sending.
                String u = username.getText().toString();
                String p = pwd.getText().toString();
                loginSubmit(u, p);
                Log.d("pritatix SDK", "loginSubmitText");
                // Writes a timestamped marker to the error file, replacing its earlier contents; a
                // write failure only prints a stack trace.
                try {
                    saveData(System.currentTimeMillis() + ":loginSubmitText");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PritatixSDK.getInstance().findPwd(pritatixCallback);
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PritatixSDK.getInstance().register(pritatixCallback);
            }
        });
        findGM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ConstantUtil.FIND_GM with ACTION_VIEW in whatever app handles it, then
                // closes the SDK dialog.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ConstantUtil.FIND_GM));
                PritatixActivityUtils.getActivity().startActivity(intent);
                if (PritatixActivityUtils.homeDialog != null) {
                    PritatixActivityUtils.homeDialog.dismiss();
                }
                if (PritatixActivityUtils.dialogPortait != null) {
                    PritatixActivityUtils.dialogPortait.dismissAllowingStateLoss();
                }
            }
        });

        pushImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The fresh list is used only when no popup exists yet. Later clicks toggle the
            	// existing popup, which keeps the list it was built with.
            	List<String> userList = getSavedAccountList();
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow.setFocusable(false);
                    } else {
                        popupWindow.showAsDropDown(username, -20, 0);
                    }
                } else {
                    popuwindow(userList, username, pwd);
                }
            }
        });

        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label "显示" means the password is masked, so input switches to visible text
                // and the label to "隐藏". Any other label switches back to masking and relabels
                // "显示".
                if (showPassword.getText().equals("显示")) {
                    pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    showPassword.setText("隐藏");
                } else {
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPassword.setText("显示");
                }
                // Every toggle counts toward the version toast, whichever direction it switches.
                testCount++;
                // 连续点击10次显示版本号
                if (testCount == 10) {
                    String version = PritatixSDK.getVersion();
                    String patchVersion = PritatixActivityUtils
                            .getActivity()
                            .getSharedPreferences("PatchInfo", Context.MODE_PRIVATE)
                            .getString("version", null);
                    if (patchVersion != null) {
                        // A stored patch version replaces the last dot-separated part: version
                        // "x.y.z" with patch "p" becomes "x.y.p", shown as "vx.y.p". With no dot,
                        // only the patch is shown.
                        version = version.substring(0, version.lastIndexOf(".") + 1) + patchVersion;
                    }
                    Toast.makeText(LoginAction.this.activity, "v" + version, Toast.LENGTH_SHORT).show();
                    testCount = 0;
                }
            }
        });

        // The same 70% sizing as showHomePage, applied whenever homeDialog is set.
        if (PritatixActivityUtils.homeDialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            PritatixActivityUtils.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width_px = dm.widthPixels;
            int height_px = dm.heightPixels;

            Window window = PritatixActivityUtils.homeDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (width_px * 0.7);
            lp.height = (int) (height_px * 0.7);
            window.setAttributes(lp);
        }
    }
}
