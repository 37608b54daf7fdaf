/*
 * A mutable bean holding one subscription's details: a changeable flag, a promotion tag and token,
 * a linked product id, and the SDK's subscription payload. Every field starts as false or null
 * until its setter runs.
 */
package payment.subscription.model;

import com.garbelix.sdk.payment.bean.GPCSubscriptionPayload;

public class SubscriptionDetail {
  private boolean changeable;
  private String promotionTag;
  private String promotionToken;
  private String linkedProductId;
  private GPCSubscriptionPayload subscriptionPayload;

  public void setChangeable(boolean changeable) {
    this.changeable = changeable;
  }

  public void setPromotionTag(String promotionTag) {
    this.promotionTag = promotionTag;
  }

  public void setPromotionToken(String promotionToken) {
    this.promotionToken = promotionToken;
  }

  public void setLinkedProductId(String linkedProductId) {
    this.linkedProductId = linkedProductId;
  }

  public GPCSubscriptionPayload getSubscriptionPayload() {
    return subscriptionPayload;
  }

  public void setSubscriptionPayload(GPCSubscriptionPayload subscriptionPayload) {
    this.subscriptionPayload = subscriptionPayload;
  }
}
