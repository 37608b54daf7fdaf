/*
 * A mutable holder that pairs an expiry value with the payment payload it belongs to; until their
 * setters run, these are 0 and null.
 */
package com.garbelix.sdk.payment.bean;

public class GPCSubscriptionPayload {
    private long expiredAt;
    private GPCPaymentPayload associatedPaymentPayload;

    public long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public GPCPaymentPayload getAssociatedPaymentPayload() {
        return associatedPaymentPayload;
    }

    public void setAssociatedPaymentPayload(GPCPaymentPayload associatedPaymentPayload) {
        this.associatedPaymentPayload = associatedPaymentPayload;
    }
}
