/*
 * Callback that PurchaseUtil.PrePurchase invokes with an error code and the transaction.
 */
package com.privirix.sdk.addition.purchase;

/**
 * PrePurchase Handler
 */
public interface PrePurchaseHandler {
    void handle(int errCode, PurchaseTransaction transaction);
}
