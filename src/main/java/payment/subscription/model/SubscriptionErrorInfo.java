/*
 * Declares no fields or methods; an instance carries only its type.
 */
package payment.subscription.model;

public class SubscriptionErrorInfo {
}
