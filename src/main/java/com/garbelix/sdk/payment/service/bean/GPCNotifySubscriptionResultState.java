/*
 * The two outcomes of notifying a subscription: success or failure.
 */
package com.garbelix.sdk.payment.service.bean;

public enum GPCNotifySubscriptionResultState {
    SUCCESS,
    FAIL
}
