/*
 * Callback for SubscriptionService.checkSubscription, given the error state and the subscription
 * detail.
 */
package com.garbelix.sdk.payment.service.listener;

import com.garbelix.sdk.error.GPCException;

import payment.subscription.model.SubscriptionDetail;

public interface GPCCheckSubscriptionListener {
    void onResult(GPCException exception, SubscriptionDetail detail);
}
