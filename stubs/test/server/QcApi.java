/*
 * Part of the server stand-in (see StubServer): the QC platform web service that QCAccountManager
 * calls (quick login, account register and login, send code, modify password, bind account).
 * Each request carries the sign that Toolkit.MakeSign makes from the app's key; accounts, tokens
 * and the mailed codes are kept in memory. Replies are JSON with "result" (0 is success).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.google.gson.JsonObject;

public class QcApi {
    /** The QC apps that this server knows: app id to app key. */
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "qc_app_key_local";
    static final int OK = 0, BAD_SIGN = 1, PARAMS_LACK = 2, ACCOUNT_EXISTS = 3, WRONG_LOGIN = 4,
            WRONG_CODE = 5, ALREADY_BOUND = 6;

    static class Account {
        String userid;
        String password;
        String bindAccount;
    }

    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    /** The codes that were "mailed", by account: the mailbox a player would read. */
    private static final Map<String, String> mailedCodes = new HashMap<String, String>();
    private static final Random random = new Random();

    static void install(HttpServer server) {
        server.createContext("/qc/quick_login", ex -> handle(ex, "i,p,q,r,w"));
        server.createContext("/qc/acc_login", ex -> handle(ex, "a,i,m,p,r,w"));
        server.createContext("/qc/send_code", ex -> handle(ex, "i,p,q,r"));
        server.createContext("/qc/modify_pwd", ex -> handle(ex, null));
        server.createContext("/qc/bind_acc", ex -> handle(ex, "b,e,i,p,q,r,w"));
    }

    /** The code last mailed to the account, or null. */
    public static synchronized String mailedCode(String account) {
        return mailedCodes.get(account);
    }

    private static void handle(HttpExchange ex, String signed) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String path = ex.getRequestURI().getPath();
        if (signed == null) {
            // modify_pwd signs the fields of its mode: "code" (mailed code) or "old" (old password)
            signed = "code".equals(p.get("m")) ? "c,i,n,p,q,r" : "i,n,o,p,q,r";
        }
        JsonObject reply = new JsonObject();
        int result;
        if (!signOk(p, signed)) {
            result = BAD_SIGN;
        } else {
            synchronized (QcApi.class) {
                result = serve(path.substring(path.lastIndexOf('/') + 1), p, reply);
            }
        }
        reply.addProperty("result", result);
        StubServer.text(ex, reply.toString());
    }

    /** The sign is the MD5 of "k=v&" over the signed fields in order, then "s=" and the app key. */
    private static boolean signOk(Map<String, String> p, String signed) {
        if (!APP_ID.equals(p.get("i")) || p.get("s") == null) {
            return false;
        }
        StringBuilder plain = new StringBuilder();
        for (String key : signed.split(",")) {
            if (!p.containsKey(key)) {
                return false;
            }
            plain.append(key).append('=').append(p.get(key)).append('&');
        }
        plain.append("s=").append(APP_KEY);
        return md5(plain.toString()).equals(p.get("s"));
    }

    private static int serve(String action, Map<String, String> p, JsonObject reply) {
        switch (action) {
        case "quick_login": {
            Account guest = accounts.get(p.get("q"));
            if (guest == null) {
                guest = new Account();
                guest.userid = p.get("q");
                guest.password = p.get("w");
                accounts.put(guest.userid, guest);
            }
            return login(guest, p.get("w"), reply);
        }
        case "acc_login": {
            String account = p.get("a").toLowerCase();
            if ("reg".equals(p.get("m"))) {
                if (accounts.containsKey(account)) {
                    return ACCOUNT_EXISTS;
                }
                // Registration sends the password itself; it is stored as the login sends it.
                Account acc = new Account();
                acc.userid = account;
                acc.bindAccount = account;
                acc.password = accountPassword(account, p.get("w"));
                accounts.put(account, acc);
                return login(acc, acc.password, reply);
            }
            return login(accounts.get(account), p.get("w"), reply);
        }
        case "send_code": {
            String account = p.get("q").toLowerCase();
            if (!accounts.containsKey(account)) {
                return WRONG_LOGIN;
            }
            mailedCodes.put(account, String.valueOf(100000 + random.nextInt(900000)));
            return OK;
        }
        case "modify_pwd": {
            String account = p.get("q").toLowerCase();
            Account acc = accounts.get(account);
            if (acc == null) {
                return WRONG_LOGIN;
            }
            if ("code".equals(p.get("m"))) {
                if (!p.get("c").equals(mailedCodes.get(account))) {
                    return WRONG_CODE;
                }
                mailedCodes.remove(account);
            } else if (!acc.password.equals(p.get("o"))) {
                return WRONG_LOGIN;
            }
            acc.password = p.get("n");
            return OK;
        }
        case "bind_acc": {
            Account guest = accounts.get(p.get("q"));
            String account = p.get("b").toLowerCase();
            if (guest == null) {
                return WRONG_LOGIN;
            }
            if (guest.bindAccount != null) {
                return ALREADY_BOUND;
            }
            if (accounts.containsKey(account)) {
                return ACCOUNT_EXISTS;
            }
            Account bound = new Account();
            bound.userid = guest.userid;
            bound.bindAccount = account;
            bound.password = p.get("w");
            accounts.put(account, bound);
            guest.bindAccount = account;
            reply.addProperty("bind", "true");
            reply.addProperty("bind_account", account);
            return OK;
        }
        default:
            return PARAMS_LACK;
        }
    }

    private static int login(Account acc, String password, JsonObject reply) {
        if (acc == null || !acc.password.equals(password)) {
            return WRONG_LOGIN;
        }
        reply.addProperty("userid", acc.userid);
        reply.addProperty("token", UUID.randomUUID().toString());
        reply.addProperty("bind", acc.bindAccount != null ? "true" : "false");
        if (acc.bindAccount != null) {
            reply.addProperty("bind_account", acc.bindAccount);
        }
        return OK;
    }

    /** How the client derives an account's password (QCAccountManager.makePassword). */
    private static String accountPassword(String account, String password) {
        return md5("privirix#com" + account.replace("@", "#").toLowerCase() + md5(password));
    }

    static String md5(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
