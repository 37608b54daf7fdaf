/*
 * Callback for SubscriptionService.notifySubscription, carrying the error state, the notify result
 * and the error info from the call.
 */
package com.garbelix.sdk.payment.service.listener;

import com.garbelix.sdk.error.GPCException;

import payment.subscription.model.SubscriptionErrorInfo;
import payment.subscription.model.SubscriptionNotifyResult;

public interface GPCSubscriptionNotifiedListener {
    void onResult(GPCException exception, SubscriptionNotifyResult result, SubscriptionErrorInfo errorInfo);
}
