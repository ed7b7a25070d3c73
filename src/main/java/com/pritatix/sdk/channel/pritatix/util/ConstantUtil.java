/*
 * Holds the fixed strings and numbers that the pritatix channel shares: log tags, Intent extra
 * keys, page type names, time limits in milliseconds, file names, and the relative paths of server
 * calls and HTML pages. Every field is a constant except LOGIN_BACK_PARAMS, which is mutable
 * static state visible to the whole SDK.
 */
package com.pritatix.sdk.channel.pritatix.util;

/**
 * The pritatix channel's constants: log tags, the SDK page types, timeouts, the server's paths
 * (after the SdkConfig's loginUrl, accountUrl or payUrl) and the pages' paths (after accountUrl).
 */
public class ConstantUtil {
    /**
     * CookieUtil and HomeWatcherReceiver pass this tag to BaseUtil's log calls.
     */
    public static final String TAG = "PritatixSDK";
    public static final String PRITATIX_TAG = "pritatix";

    /** The key of the protocol's DES passwords, cookies and keys. */
    public static final String mobileKey = "MOBILE_KEY_PLACEHOLDER";
    /** The name under which the pages reach their JavaScript interface object. */
    public static final String JS_OBJECT = "pritatix";
    /** The last login or register result that the game got (the activation page reads it). */
    public static String LOGIN_BACK_PARAMS = "";

    // The SDK page's extras, and its types
    public static final String TYPE = "type";
    /**
     * Key of the extra that carries a page's parameters, sent beside the TYPE extra.
     */
    public static final String PARAMS = "params";
    /**
     * The page type values from here down are what goes into the TYPE extra. HomeWatcherReceiver
     * reads that extra back and saves it as the last page, so each of these strings must be
     * unique.
     */
    public static final String LOGIN = "login";
    public static final String LT_LOGIN = "ltLogin";
    public static final String SWITCH_ACCOUNT = "switchAccount";
    public static final String REGISTER = "register";
    /**
     * A separate type from REGISTER; an account made this way is marked with REGISTER_METHOD_FAST
     * as its isFast value.
     */
    public static final String FAST_REGISTER = "fastRegister";
    public static final String FIND_PWD = "findPwd";
    public static final String MODIFYPWD = "modifyPwd";
    public static final String ACCOUNTCENTER = "accountCenter";
    public static final String SECURITY = "security";
    public static final String BIND_PHONE = "bindPhone";
    public static final String BIND_ACCOUNT = "bindAccount";
    public static final String UPGRADE_PHONE = "upgradePhone";
    public static final String PROTOCOL = "protocol";
    public static final String ACTIVATE = "activate";
    public static final String PAY = "pay";
    public static final String RECHARGE_LIST = "rechargeList";
    public static final String SPENDING_LIST = "spendingList";

    /** isFast of a fast-registered account. */
    public static final String REGISTER_METHOD_FAST = "1";
    /**
     * The ISO 4217 currency code of the Chinese yuan.
     */
    public static final String MONEY_CNY = "CNY";
    /** UnionPay's mode: "00" is the production environment. */
    public static final String PAY_MODE = "00";
    /** The customer service page. */
    public static final String FIND_GM = "http://gm.pritatix.example/";

    /**
     * Default network timeout in milliseconds: 15000 ms is 15 seconds.
     */
    public static final int TIMEOUT_DEFAULT = 15000;
    /**
     * Login calls get 20000 ms, which is 20 seconds, 5 seconds more than TIMEOUT_DEFAULT.
     */
    public static final int TIMEOUT_LOGIN = 20000;
    /** How long a login error tip shows (ms). */
    public static final long LOGIN_ERROR_TIP_TIME = 3000;
    /** The least time between two requests of a page (ms). */
    public static final long CLICK_SPACE = 60000;

    // Files on the external storage
    public static final String PRITATIX_FILE_PATH = "pritatix";
    /** The fast-registered account ({"username": ...}). */
    public static final String PRITATIX_FILE_NAME = "pritatix_user.txt";
    public static final String PRITATIX_FILE_ERROR = "pritatix_error.txt";

    // Login server (loginUrl)
    public static final String PRITATIX_LOGIN = "/login";
    /**
     * Each path is appended directly to loginUrl, so it begins with '/'. A base URL that itself
     * ends in '/' would produce '//' in the joined address.
     */
    public static final String PRITATIX_CHECKLOGIN = "/checkLogin";
    public static final String PRITATIX_REGISTER = "/register";
    public static final String PRITATIX_REGISTER_V2 = "/registerV2";
    public static final String PRITATIX_FAST_REGISTER = "/fastRegister";
    public static final String PRITATIX_ACTIVATE_GAME = "/activateGame";
    public static final String CHECK_DEVICE_EXIST = "/checkDeviceExist";

    // Account server (accountUrl)
    public static final String PRITATIX_ACCOUNT_VERIFY = "/account/verify";
    /**
     * Every path from here down to PHONE_MESSAGE_USER_INFO goes after accountUrl, including the
     * /phone ones despite their different prefix.
     */
    public static final String PRITATIX_ACCOUNT_MODIFYPWD = "/account/modifyPwd";
    public static final String PRITATIX_ACCOUNT_RESETPWD = "/account/resetPwd";
    public static final String PRITATIX_ACCOUNT_PHONEPWDBACKKEY = "/account/phonePwdBackKey";
    public static final String PRITATIX_ACCOUNT_MODIFY_PWD_PHONE_CODE = "/account/modifyPwdPhoneCode";
    public static final String PRITATIX_ACCOUNT_REGISTER_PHONE_CODE = "/account/registerPhoneCode";
    public static final String PRITATIX_ACCOUNT_PHONEBINDINGCHECK = "/account/phoneBindingCheck";
    public static final String PRITATIX_ACCOUNT_EMAILBINDINGCHECK = "/account/emailBindingCheck";
    public static final String PRITATIX_ACCOUNT_SENDCOMMONEMAIL = "/account/sendCommonEmail";
    public static final String PRITATIX_ACCOUNT_CHECKBINDINFO = "/account/checkBindInfo";
    public static final String PRITATIX_ACCOUNT_CAN_BIND = "/account/canBind";
    public static final String PRITATIX_ACCOUNT_BIND = "/account/bind";
    public static final String PRITATIX_ACCOUNT_BIND_MESSAGE = "/account/bindMessage";
    public static final String PRITATIX_NEW_ACCOUNT_BIND = "/account/newAccountBind";
    public static final String PRITATIX_PHONE_BIND_CHECK = "/phone/bindCheck";
    public static final String PRITATIX_PHONE_BIND_MESSAGE = "/phone/bindMessage";
    public static final String PRITATIX_PHONE_GET_BIND_MSG = "/phone/getBindMsg";
    public static final String PRITATIX_PHONE_UPGRADE_MESSAGE = "/phone/upgradeMessage";
    public static final String PRITATIX_UPGRADE_PHONE = "/phone/upgrade";
    public static final String PHONE_MESSAGE_USER_INFO = "/phone/userInfo";

    // Pay server (payUrl)
    public static final String PRITATIX_PAY_ALIPAY = "/pay/alipay";
    /**
     * The notify path is a separate endpoint from PRITATIX_PAY_ALIPAY, although both sit under
     * payUrl.
     */
    public static final String PRITATIX_PAY_ALIPAY_NOTIFY_URL = "/pay/alipayNotify";
    public static final String PRITATIX_PAY_WECHAT = "/pay/wechat";
    public static final String PRITATIX_PAY_UNION = "/pay/union";
    public static final String QUERY_WECHAT_PAY_RESULT = "/pay/queryWechat";
    public static final String PRITATIX_PAY_RECHARGE_LIST = "/pay/rechargeList";
    public static final String PRITATIX_PAY_SPENDING_LIST = "/pay/spendingList";

    // Pages (accountUrl)
    public static final String PAGE_URL_HOME = "/page/home.html";
    /**
     * The page paths go after accountUrl, not payUrl, and that includes the pay, success and fail
     * pages at the end of the list.
     */
    public static final String PAGE_URL_LOGIN = "/page/login.html";
    public static final String PAGE_URL_REGISTER = "/page/register.html";
    public static final String PAGE_URL_FINDPWD = "/page/findPwd.html";
    public static final String PAGE_URL_FINDPWD_PHONE = "/page/findPwdPhone.html";
    public static final String PAGE_URL_RESETPWD = "/page/resetPwd.html";
    public static final String PAGE_URL_CHANGEPWD = "/page/changePwd.html";
    public static final String PAGE_URL_ACCOUNT_CENTER = "/page/accountCenter.html";
    public static final String PAGE_URL_ACCOUNT_CENTER_TEMP = "/page/accountCenterTemp.html";
    public static final String PAGE_URL_SECURITY = "/page/security.html";
    public static final String PAGE_URL_SECURITY_WAY = "/page/securityWay.html";
    public static final String PAGE_URL_BINDPHONE = "/page/bindPhone.html";
    public static final String PAGE_URL_BIND_ACCOUNT_1 = "/page/bindAccount1.html";
    public static final String PAGE_URL_BIND_ACCOUNT_2 = "/page/bindAccount2.html";
    public static final String PAGE_URL_UPGRADE_PHONE = "/page/upgradePhone.html";
    public static final String PAGE_URL_PROTOCOL = "/page/protocol.html";
    public static final String PAGE_URL_ACTIVATION = "/page/activation.html";
    public static final String PAGE_URL_WELCOME = "/page/welcome.html";
    public static final String PAGE_URL_PAY = "/page/pay.html";
    public static final String PAGE_URL_SUCCESS = "/page/success.html";
    public static final String PAGE_URL_FAIL = "/page/fail.html";
}
