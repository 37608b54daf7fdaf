/*
 * An immutable record of one store purchase: order id, product id, purchase time and token.
 * toAllString joins the four as name=value pairs separated by commas, for example orderId=A,
 * productId=B, purchaseTime=1, purchaseToken=C.
 */
package com.garbelix.sdk.payment.bean;

/**
 * One purchase as the store's client reports it.
 */
public class GPCPaymentClientPurchase {
    private final String orderId;
    private final String productId;
    private final long purchaseTime;
    private final String purchaseToken;

    public GPCPaymentClientPurchase(String orderId, String productId, long purchaseTime, String purchaseToken) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public String toAllString() {
        return "orderId=" + orderId + ", productId=" + productId + ", purchaseTime=" + purchaseTime
            + ", purchaseToken=" + purchaseToken;
    }
}
