/*
 * Part of the server stand-in (see StubServer): the pritatix account and config server. It
 * serves the SdkConfig (its secret fields DES-encrypted under SdkConfig.DES_KEY), keeps accounts,
 * phone codes and activation codes in memory, and reads the protocol's DES passwords, keys and
 * cookies (sid|time) under the mobile key. Account names are letters, digits and -_@. only.
 * Codes that would go out by SMS are kept in `codes`, the devices that have been checked in
 * `devices`, and the error reports posted to /log in `reports`.
 */
package server;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.SdkConfig;
import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.pritatix.sdk.util.DESPlus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountApi {
    public static final String GAME = "gumballs";

    public static class Account {
        public String username;
        public String password;
        public String sid;
        public String phone = "";
        public String isFast = "0";
        public String bind = "0";
    }

    public static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    /** The last code sent to each phone (SMS). */
    public static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    public static final Set<String> activationCodes = new HashSet<String>();
    /** The devices (game|device) that have been reported. */
    static final Set<String> devices = ConcurrentHashMap.newKeySet();
    /** The error reports received, in order. */
    public static final List<String> reports = new CopyOnWriteArrayList<String>();
    private static final Map<String, String> resetKeys = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger next = new AtomicInteger(10000);
    private static final Gson gson = new Gson();

    public static synchronized Account addAccount(String username, String password) {
        Account a = new Account();
        a.username = username;
        a.password = password;
        a.sid = String.valueOf(next.incrementAndGet());
        accounts.put(username, a);
        return a;
    }

    static void install(HttpServer server) {
        server.createContext("/sdk/config", api(p -> config(p)));
        server.createContext("/login", api(p -> login(p)));
        server.createContext("/checkLogin", api(p -> checkLogin(p)));
        server.createContext("/register", api(p -> register(p)));
        // phone registration: the username is the phone, which must have the code sent to it
        server.createContext("/registerV2", api(p -> p.get("phoneActiveKey").equals(codes.get(p.get("username")))
                ? register(p) : json("status", "7")));
        server.createContext("/fastRegister", api(p -> fastRegister(p)));
        server.createContext("/activateGame", api(p -> activate(p)));
        server.createContext("/checkDeviceExist", api(p -> json("status", "success", "type",
                devices.add(p.get("game") + "|" + p.get("device")) ? "0" : "1")));
        server.createContext("/log", api(p -> {
            reports.add(p.get("msg"));
            return json("status", "success");
        }));
        server.createContext("/account/", api(p -> account(p)));
        server.createContext("/phone/", api(p -> phone(p)));
        server.createContext("/sdk/game_problem", AccountApi::page);
        server.createContext("/page/", AccountApi::page);
    }

    static void page(HttpExchange ex) throws IOException {
        StubServer.html(ex, ex.getRequestURI().getPath());
    }

    interface Api {
        String answer(Map<String, String> params) throws Exception;
    }

    private static HttpHandler api(final Api api) {
        return ex -> {
            try {
                Map<String, String> p = StubServer.params(ex);
                p.put("_path", ex.getRequestURI().getPath());
                String body = api.answer(p);
                if (body == null) {
                    StubServer.respond(ex, 404, "text/plain", new byte[0]);
                } else {
                    StubServer.text(ex, body);
                }
            } catch (Exception e) {
                StubServer.respond(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    static String des(String key, String text) throws Exception {
        return new DESPlus(key).encrypt(text);
    }

    static String undes(String text) {
        try {
            return new DESPlus(ConstantUtil.mobileKey).decrypt(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** The account that a cookie (sid|time) names, or null. */
    static Account byCookie(String cookie) {
        String plain = cookie == null ? null : undes(cookie);
        if (plain == null) {
            return null;
        }
        String sid = plain.split("\\|")[0];
        for (Account a : accounts.values()) {
            if (a.sid.equals(sid)) {
                return a;
            }
        }
        return null;
    }

    static String json(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return gson.toJson(map);
    }

    static String cookieOf(Account a) throws Exception {
        return des(ConstantUtil.mobileKey, a.sid + "|" + System.currentTimeMillis());
    }

    static String userInfo(Account a) throws Exception {
        return json("status", "1", "sid", a.sid, "username", a.username, "cookie", cookieOf(a), "bind", a.bind,
                "isFast", a.isFast);
    }

    static String config(Map<String, String> p) throws Exception {
        if (!GAME.equals(p.get("game"))) {
            return null;
        }
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        for (String url : new String[]{"payUrl", "loginUrl", "accountUrl", "kernelUrl", "helpUrl"}) {
            c.put(url, StubServer.BASE);
        }
        c.put("logUrl", StubServer.BASE + "/log");
        c.put("needActivate", "0");
        c.put("exitGame", "1");
        c.put("productName", "元宝");
        c.put("cpName", "Gumballs");
        String[][] secrets = {{"appId", "app-" + GAME}, {"appKey", "appkey-local"}, {"secretKey", "secret-local"},
                {"cpId", "cp-1001"}, {"cpKey", "cpkey-local"}, {"wxAppId", "wx5c6d7e8f9a0b1c2d"},
                {"talkingDataAppKey", "td-local"}, {"talkingDataChannelId", p.get("channelNo")},
                {"alipayPartner", "2088000000000000"}, {"alipaySeller", "seller@pritatix.example"},
                {"privateKey", PayApi.merchantPrivateKey()}};
        for (String[] s : secrets) {
            c.put(s[0], des(SdkConfig.DES_KEY, s[1]));
        }
        return gson.toJson(c);
    }

    /** The login server's answer: status, type and the data as JSON text. */
    static String baseBean(boolean ok, String type, String message) {
        return json("status", ok ? "success" : "error", "type", type, "message", message);
    }

    static String login(Map<String, String> p) throws Exception {
        Account a = accounts.get(p.get("username"));
        if (a == null) {
            return baseBean(false, "5", "用户名错误");
        }
        if (!a.password.equals(undes(p.get("userpwd")))) {
            return baseBean(false, "4", "密码错误");
        }
        return baseBean(true, "1", userInfo(a));
    }

    static String checkLogin(Map<String, String> p) throws Exception {
        Account a = byCookie(p.get("cookie"));
        if (a == null) {
            return baseBean(false, "8", "校验失败");
        }
        return baseBean(true, "1", userInfo(a));
    }

    static synchronized String register(Map<String, String> p) throws Exception {
        String username = p.get("username");
        String password = undes(p.get("userpwd"));
        String key = undes(p.get("key"));
        if (password == null || key == null || !key.startsWith(username + "|" + p.get("userpwd") + "|")) {
            return json("status", "7");
        }
        if (!username.matches("[A-Za-z0-9_@.-]+")) {
            return json("status", "5");
        }
        if (accounts.containsKey(username)) {
            return json("status", "6");
        }
        return userInfo(addAccount(username, password));
    }

    static synchronized String fastRegister(Map<String, String> p) throws Exception {
        String password = String.valueOf(100000 + next.incrementAndGet());
        Account a = addAccount("guest" + next.incrementAndGet(), password);
        a.isFast = "1";
        return json("status", "1", "sid", a.sid, "username", a.username, "userpwd", password,
                "cookie", cookieOf(a), "bind", a.bind, "isFast", a.isFast);
    }

    static synchronized String activate(Map<String, String> p) throws Exception {
        Account a = byCookie(p.get("cookie"));
        if (a == null || !activationCodes.remove(p.get("key"))) {
            return json("status", "0", "message", "激活码无效");
        }
        return json("status", "1", "message", "激活成功", "cookie", cookieOf(a));
    }

    static String code(String phone) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        codes.put(phone, code);
        return code;
    }

    static synchronized String account(Map<String, String> p) throws Exception {
        String path = p.get("_path");
        if (path.endsWith("/verify")) {
            Account a = accounts.get(p.get("username"));
            return a == null ? json("status", "0", "message", "账号不存在")
                    : json("status", "1", "sid", a.sid, "isFast", a.isFast);
        } else if (path.endsWith("/registerPhoneCode")) {
            code(p.get("phoneNum"));
            return json("status", "success");
        }
        Account a = byCookie(p.get("cookie"));
        if (a == null) {
            return json("status", "error", "message", "校验失败");
        }
        if (path.endsWith("/checkBindInfo")) {
            return a.phone.isEmpty() ? json("status", "0", "message", "none") : json("status", "1", "message", "phone");
        } else if (path.endsWith("/phonePwdBackKey") || path.endsWith("/modifyPwdPhoneCode")) {
            if (!a.phone.equals(p.get("phoneNum"))) {
                return json("status", "error", "message", "phoneError");
            }
            code(a.phone);
            return json("status", "success");
        } else if (path.endsWith("/phoneBindingCheck")) {
            if (a.phone.isEmpty() || !p.get("phoneActiveKey").equals(codes.get(a.phone))) {
                return json("status", "0", "message", "验证码错误");
            }
            String key = String.valueOf(System.nanoTime());
            resetKeys.put(a.sid, key);
            return json("status", "1", "key", key);
        } else if (path.endsWith("/resetPwd")) {
            String password = undes(p.get("userpwd"));
            if (!p.get("key").equals(resetKeys.remove(a.sid)) || password == null) {
                return json("status", "0", "message", "重置失败");
            }
            a.password = password;
            return userInfo(a);
        } else if (path.endsWith("/modifyPwd")) {
            if (!a.password.equals(undes(p.get("oldpwd")))) {
                return json("status", "0", "message", "原密码错误");
            }
            String password = undes(p.get("newpwd"));
            if (password == null || !p.get("newpwd").equals(p.get("repwd"))) {
                return json("status", "0", "message", "两次密码不一致");
            }
            a.password = password;
            return json("status", "1");
        } else if (path.endsWith("/newAccountBind")) {
            // the cookie's account is bound to the newly registered one
            if (!accounts.containsKey(p.get("username"))) {
                return json("status", "0", "message", "账号不存在");
            }
            a.bind = "1";
            return json("status", "1");
        } else if (path.endsWith("/bindMessage")) {
            Account old = accounts.get(p.get("username"));
            if (old == null || old.phone.isEmpty() || !old.phone.equals(p.get("phoneNum"))) {
                return json("status", "error", "message", "phoneError");
            }
            code(old.phone);
            return json("status", "success");
        } else if (path.endsWith("/canBind") || path.endsWith("/bind")) {
            Account old = accounts.get(p.get("username"));
            if (old == null || !old.password.equals(undes(p.get("pwd")))) {
                return json("status", "4", "message", "账号或密码错误");
            }
            if (path.endsWith("/bind")) {
                if (!old.phone.equals(p.get("phoneNum")) || !p.get("phoneActiveKey").equals(codes.get(old.phone))) {
                    return json("status", "0", "message", "验证码错误");
                }
                a.bind = "1";
            }
            return json("status", "1", "bindUsername", old.username, "bindPhone", old.phone);
        }
        return null;
    }

    static synchronized String phone(Map<String, String> p) throws Exception {
        String path = p.get("_path");
        Account a = byCookie(p.get("cookie"));
        if (a == null) {
            return json("status", "error", "message", "校验失败");
        }
        if (path.endsWith("/userInfo")) {
            return userInfo(a);
        } else if (path.endsWith("/bindMessage")) {
            code(p.get("phoneNum"));
            return json("status", "success");
        } else if (path.endsWith("/bindCheck")) {
            String phone = p.get("phoneNum");
            if (!p.get("phoneActiveKey").equals(codes.get(phone))) {
                return json("status", "error", "message", "验证码错误");
            }
            a.phone = phone;
            return json("status", "success");
        } else if (path.endsWith("/getBindMsg")) {
            return json("status", a.phone.isEmpty() ? "0" : "1", "bindPhone", a.phone);
        }
        return null;
    }
}
