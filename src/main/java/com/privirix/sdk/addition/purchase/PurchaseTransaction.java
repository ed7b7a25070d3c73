/*
 * Holds one purchase request: account, role, server and order ids, an optional PurchaseItem, and a
 * private map of extra key-value pairs. toMap flattens all of it into a single string map, which
 * PurchaseUtil.PrePurchase sends as POST parameters. On a successful server reply, PrePurchase
 * writes preOrder and an "extra" entry back into the transaction.
 */
package com.privirix.sdk.addition.purchase;

import java.util.HashMap;
import java.util.Map;

/**
 * Pre Transaction Info
 */
public class PurchaseTransaction {

    public PurchaseTransaction(String account, String role, String server, String order, PurchaseItem item) {
        this.account = account;
        this.role = role;
        this.server = server;
        this.order = order;
        this.item = item;
        // preOrder starts equal to order and is replaced only when a pre-purchase server reply
        // succeeds.
        this.preOrder = order;
    }

    public String account;
    public String role;
    public String server;

    public String order;
    public PurchaseItem item;

    public String preOrder;

    private Map<String, String> dataMap = new HashMap<String, String>();

    public Map<String, String> toMap() {
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("account", account);
        parmMap.put("role", role);
        parmMap.put("server", server);
        parmMap.put("order", order);
        // Extra data is copied after the four base fields, so an extra key such as "order"
        // overrides them; item fields go in last and override extras with the same key.
        for (String key : dataMap.keySet()) {
            parmMap.put(key, dataMap.get(key));
        }
        if (null != item) {
            parmMap.put("country", item.country);
            parmMap.put("channel", item.channel);
            parmMap.put("sku", item.sku);
            parmMap.put("name", item.name);
            parmMap.put("desc", item.desc);
            parmMap.put("currency", item.currency);
            parmMap.put("price", item.price);
            parmMap.put("type", String.valueOf(item.type));
            parmMap.put("amount", String.valueOf(item.amount));
        }
        return parmMap;
    }

    /**
     * Add extra data key - value
     * @param key
     * @param value
     */
    public void AddData(String key, String value) {
        dataMap.put(key, value);
    }

    /**
     * find extra data from key
     * @param key
     * @return
     */
    public String GetData(String key) {
        // Missing keys yield an empty string, not null.
        if (dataMap.containsKey(key)) {
            return dataMap.get(key);
        } else {
            return "";
        }
    }
}
