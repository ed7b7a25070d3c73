/*
 * Plain data holder for one purchasable entry; PurchaseUtil fills it from the purchases JSON list,
 * and optional int fields left unset stay 0.
 */
package com.privirix.sdk.addition.purchase;

public class PurchaseItem {

    public int type;
    public int amount;
    public String country;
    public String channel;
    public String sku;
    public String name;
    public String desc;
    public String currency;
    public String price;
    public String icon;
    public String unitName;
    public int isMonth;
    public int gem;
}
