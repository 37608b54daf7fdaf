/*
 * Callback for SubscriptionService.isSubscriptionAvailable, with the error state, whether the item
 * is available, and error info.
 */
package com.garbelix.sdk.payment.service.listener;

import com.garbelix.sdk.error.GPCException;

import payment.subscription.model.SubscriptionErrorInfo;

public interface GPCSubscriptionAvailableListener {
    void onResult(GPCException exception, boolean available, SubscriptionErrorInfo errorInfo);
}
