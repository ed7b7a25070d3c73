/*
 * Part of the server stand-in (see StubServer): the pay server. An order request of a pay way
 * (Alipay, WeChat pay, UnionPay) checks the pay cookie, creates the order (its pritatix number,
 * "leitingno") and answers the way's order data: a trade number (payno) for Alipay and UnionPay,
 * the H5 cashier address (mweb_url) for WeChat pay. A single order above a pay way's limit gets no
 * trade number from it. Nothing is paid here: orders stay unpaid unless a test's own call marks
 * one paid (markPaid), which the WeChat pay result query then reports. A test's own call may also
 * set the message of the next order's answer (nextMessage) in place of its order data. The
 * recharge and spending lists are pages of the orders.
 */
package server;

import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PayApi {
    static final String WECHAT_CASHIER = ConstantUtil.PRITATIX_PAY_WECHAT + "/cashier";
    /** A pay way's limit of one order, in cents. */
    static final long ORDER_LIMIT = 500000;

    /** The Alipay merchant's RSA key pair; the SDK config serves the private key (PKCS#8, Base64). */
    static final KeyPair merchant = merchantKeys();

    /** The orders by pritatix number, in the order they were made. */
    public static final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    private static final AtomicInteger counter = new AtomicInteger(1000);
    /** A test's own call: the next order's answer carries this message instead of its order data. */
    public static volatile String nextMessage;

    static void install(HttpServer server) {
        server.createContext(ConstantUtil.PRITATIX_PAY_ALIPAY, ex -> order(ex, "alipay"));
        server.createContext(ConstantUtil.PRITATIX_PAY_UNION, ex -> order(ex, "unionpay"));
        server.createContext(ConstantUtil.PRITATIX_PAY_WECHAT, ex -> order(ex, "wechatpay"));
        server.createContext(ConstantUtil.QUERY_WECHAT_PAY_RESULT, ex -> {
            Map<String, String> order = find(StubServer.params(ex).get("pritatixNo"));
            StubServer.text(ex, order != null && "paid".equals(order.get("state")) ? "success" : "notpay");
        });
        server.createContext(WECHAT_CASHIER, ex -> StubServer.html(ex, "<p>微信支付</p><a href=\"weixin://wap/pay?prepayid="
                + StubServer.params(ex).get("prepayid") + "\">支付</a>"));
        server.createContext(ConstantUtil.PRITATIX_PAY_RECHARGE_LIST, ex -> {
            Map<String, String> p = StubServer.params(ex);
            AccountApi.Account account = AccountApi.byCookie(p.get("cookie"));
            StubServer.html(ex, account == null || !account.sid.equals(p.get("sid")) ? "<p>登录已失效</p>" : list(account.sid, null));
        });
        server.createContext(ConstantUtil.PRITATIX_PAY_SPENDING_LIST, ex -> StubServer.html(ex, list(StubServer.params(ex).get("sid"), "paid")));
    }

    /** A test's own call: the order is paid. */
    public static void markPaid(String pritatixNo) {
        find(pritatixNo).put("state", "paid");
    }

    private static Map<String, String> find(String pritatixNo) {
        synchronized (orders) {
            return pritatixNo == null ? null : orders.get(pritatixNo);
        }
    }

    static String merchantPrivateKey() {
        return Base64.getEncoder().encodeToString(merchant.getPrivate().getEncoded());
    }

    private static KeyPair merchantKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void order(HttpExchange ex, String payway) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String sid = p.get("sid");
        String game = p.get("game");
        String money = p.get("money");
        String cookie = AccountApi.undes(p.get("cookie"));
        if (sid == null || sid.isEmpty() || cookie == null || !cookie.startsWith(sid + "|" + game + "|" + money + "|")) {
            StubServer.text(ex, "{\"status\":\"error\",\"message\":\"登录信息已失效，请重新登录\",\"type\":\"-2\"}");
            return;
        }
        long cents;
        try {
            cents = Long.parseLong(money);
        } catch (NumberFormatException e) {
            cents = 0;
        }
        if (cents <= 0 || !payway.equals(p.get("chargeChannel"))) {
            StubServer.text(ex, "{\"status\":\"error\",\"message\":\"订单信息有误\",\"type\":\"-3\"}");
            return;
        }
        Map<String, String> order = new LinkedHashMap<String, String>(p);
        // the server's own fields
        order.keySet().removeAll(Arrays.asList("cookie", "payno", "leitingno"));
        String no = "LT" + counter.incrementAndGet();
        order.put("leitingno", no);
        order.put("state", "unpaid");
        StringBuilder data = new StringBuilder("{\"leitingno\":\"" + no + "\",\"payway\":\"" + payway + "\"");
        if ("wechatpay".equals(payway)) {
            data.append(",\"mweb_url\":\"").append(StubServer.BASE).append(WECHAT_CASHIER)
                    .append("?prepayid=wx").append(no).append("\"");
        } else if (cents <= ORDER_LIMIT) {
            String payno = ("alipay".equals(payway) ? "2088" : "9601") + System.currentTimeMillis() + no.substring(2);
            order.put("payno", payno);
            data.append(",\"payno\":\"").append(payno).append("\"");
        }
        synchronized (orders) {
            orders.put(no, order);
        }
        String message = nextMessage != null ? nextMessage : data.append("}").toString().replace("\"", "\\\"");
        nextMessage = null;
        StubServer.text(ex, "{\"status\":\"success\",\"message\":\"" + message + "\",\"type\":\"0\"}");
    }

    private static String list(String sid, String state) {
        List<String> rows = new ArrayList<String>();
        synchronized (orders) {
            for (Map<String, String> o : orders.values()) {
                if (o.get("sid").equals(sid) && (state == null || state.equals(o.get("state")))) {
                    rows.add("<tr><td>" + o.get("leitingno") + "</td><td>" + o.get("chargeChannel") + "</td><td>"
                            + o.get("money") + "</td><td>" + o.get("state") + "</td></tr>");
                }
            }
        }
        return rows.isEmpty() ? "<p>暂无记录</p>" : "<table>" + String.join("", rows) + "</table>";
    }
}
