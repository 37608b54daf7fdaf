/*
 * A public-field pair of notify state and user id, both null until assigned.
 */
package payment.subscription.model;

import com.garbelix.sdk.payment.service.bean.GPCNotifySubscriptionResultState;

public class SubscriptionNotifyResult {
  public GPCNotifySubscriptionResultState state;
  public String userId;
}
