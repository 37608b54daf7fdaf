/*
 * The contract for subscription calls: checking a product's receipts for a user and game, asking
 * whether an item can be subscribed to, and notifying the server of a store's signed purchase
 * data. Each call answers through its own listener, which receives a GPCException along with the
 * result.
 */
package com.garbelix.sdk.payment.service;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.payment.service.listener.GPCCheckSubscriptionListener;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionAvailableListener;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionNotifiedListener;

import java.util.List;

import payment.subscription.model.ReceiptData;

public interface SubscriptionService {

    void checkSubscription(String userId, String gameId, String productId, List<ReceiptData> receiptDataList,
                           String payload, GPCCheckSubscriptionListener listener);

    void isSubscriptionAvailable(String userId, String gameId, String itemId, GPCSubscriptionAvailableListener listener);

    void notifySubscription(GPCSDKConstant.PaymentType type, String userId, String gameId, String signedData,
                            String signature, String transactionId, String payload, GPCSubscriptionNotifiedListener listener);
}
