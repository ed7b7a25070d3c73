/*
 * Part of the server stand-in (see StubServer): the purchase-info URL (the "purchases" list that
 * PurchaseUtil.init reads) and the pre-order URL (manifest PurchasePreURL and
 * WechatPurchasePreURL). The catalog starts as the shipped asset; orders are kept in memory. A
 * WeChat pre-order answers the seven fields that WechatDelegate.charge hands to WeChat, or
 * WeChat's retcode/retmsg when it refuses the order.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class PurchaseApi {
    /** The merchant's WeChat app (the app's WechateAppID), its merchant id and signing key. */
    static final String WECHAT_APP_ID = "wx5c6d7e8f9a0b1c2d";
    static final String WECHAT_PARTNER_ID = "1900000109";
    static final String WECHAT_KEY = "wechat_merchant_key_local";
    static final int SUCCESS = 0, SYSTEM_ERROR = 1, PARAMS_LACK = 2;

    /** The items on sale; a test may add to it, as an operator would. */
    public static final JsonArray catalog = new JsonArray();
    /** Pre-orders by preOrder id: the parameters that created them. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();

    static void install(HttpServer server) throws IOException {
        catalog.addAll(JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/purchases.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("purchases"));
        server.createContext("/purchase/info", PurchaseApi::info);
        server.createContext("/purchase/pre", PurchaseApi::pre);
    }

    private static void info(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        if (p.get("bundle_id") == null || p.get("bundle_id").isEmpty()) {
            StubServer.respond(ex, 400, "text/plain", "bundle_id missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply = new JsonObject();
        synchronized (catalog) {
            reply.add("purchases", catalog);
            StubServer.text(ex, reply.toString());
        }
    }

    private static void pre(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        JsonObject reply = new JsonObject();
        if (isEmpty(p.get("account")) || isEmpty(p.get("order")) || isEmpty(p.get("sku"))) {
            reply.addProperty("error", PARAMS_LACK);
            StubServer.text(ex, reply.toString());
            return;
        }
        JsonObject item = find(p.get("sku"));
        boolean wechat = "wechat".equals(p.get("payChannel"));
        if (item == null && !wechat) {
            reply.addProperty("error", SYSTEM_ERROR);
            StubServer.text(ex, reply.toString());
            return;
        }
        String preOrder = UUID.randomUUID().toString().replace("-", "");
        orders.put(preOrder, p);
        reply.addProperty("error", SUCCESS);
        reply.addProperty("preOrder", preOrder);
        if (wechat) {
            reply.add("extra", item == null ? refusal("unknown sku " + p.get("sku")) : prepay(preOrder));
        }
        StubServer.text(ex, reply.toString());
    }

    private static JsonObject refusal(String message) {
        JsonObject refused = new JsonObject();
        refused.addProperty("retcode", -1);
        refused.addProperty("retmsg", message);
        return refused;
    }

    /** The app's payment request: the prepay id and WeChat's MD5 sign over the sorted fields. */
    private static JsonObject prepay(String preOrder) {
        Map<String, String> fields = new TreeMap<String, String>();
        fields.put("appid", WECHAT_APP_ID);
        fields.put("partnerid", WECHAT_PARTNER_ID);
        // WeChat Pay issues the prepay id from its unified-order call. This stub makes it locally
        // from the pre-order id instead, so WeChat never sees or checks it.
        fields.put("prepayid", "wx" + preOrder);
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("package", "Sign=WXPay");
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            plain.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        plain.append("key=").append(WECHAT_KEY);
        JsonObject prepay = new JsonObject();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            prepay.addProperty(field.getKey(), field.getValue());
        }
        prepay.addProperty("sign", QcApi.md5(plain.toString()).toUpperCase());
        return prepay;
    }

    private static JsonObject find(String sku) {
        synchronized (catalog) {
            for (int i = 0; i < catalog.size(); i++) {
                JsonObject item = catalog.get(i).getAsJsonObject();
                if (item.get("sku").getAsString().equalsIgnoreCase(sku)) {
                    return item;
                }
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
