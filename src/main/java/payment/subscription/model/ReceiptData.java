/*
 * Holds one receipt JSON string, unchanged and unparsed, and it can't be changed after
 * construction.
 */
package payment.subscription.model;

/**
 * One store receipt, as the JSON the store gave.
 */
public class ReceiptData {
  private final String receiptJson;

  public ReceiptData(String receiptJson) {
    this.receiptJson = receiptJson;
  }

  public String getReceiptJson() {
    return receiptJson;
  }
}
