/*
 * Builds short text records of purchase-query events and sends them through the SDK event log
 * helper. Each record starts with the payment type name in brackets, followed by optional sections
 * wrapped in "###". logPurchaseResults keeps a static cache of the last list it logged and sends a
 * new record only when the new list's size differs from it. Exceptions are caught and written to
 * the local log instead of reaching callers.
 */
package payment.query.log;

import android.text.TextUtils;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseQueryLogger {
  private static final String TAG = "QueryPurchasesEventLogH";
  /**
   * Shared by all calls. It holds the purchase list that logPurchaseResults last sent, and it is
   * replaced only after a send succeeds.
   */
  private static List<GPCPaymentClientPurchase> purchaseCache = new ArrayList<GPCPaymentClientPurchase>();


  /**
   * Passes no purchase and an empty extInfo, so only the "[type]" prefix is logged.
   */
  public static void logEvent(String eventName, GPCSDKConstant.PaymentType type){
    logEvent(eventName, type, null, "");
  }

  public static void logEvent(String eventName, GPCSDKConstant.PaymentType type, GPCPaymentClientPurchase purchase){
    logEvent(eventName, type, purchase, "");
  }

  /**
   * Example: type name "X", no purchase and extInfo "retry" yield "[X]###retry###". A null type
   * throws inside the try, so the event is dropped and only the local error log records it.
   */
  public static void logEvent(String eventName, GPCSDKConstant.PaymentType type, GPCPaymentClientPurchase purchase, String extInfo){
    try{

      StringBuilder stringBuilder = new StringBuilder();

      stringBuilder.append("[")
          .append(type.getName())
          .append("]");

      if (purchase != null){
        stringBuilder.append("###")
            .append(purchase.toAllString())
            .append("###");
      }
      if (!TextUtils.isEmpty(extInfo)){
        stringBuilder.append("###")
            .append(extInfo)
            .append("###");
      }
      SDKEventHelper.Companion.sdkLog(eventName, stringBuilder.toString());
    }catch (Exception e){
      LogUtils.e(TAG, "", e);
    }
  }

  public static void logPurchaseResults(GPCSDKConstant.PaymentType type, List<GPCPaymentClientPurchase> purchases){
    try{
      if (purchases == null){
        purchases = new ArrayList<GPCPaymentClientPurchase>();
      }

      //做一个简单的判断，目前的数量不一致，那么就认为两个不一样
      if (purchases.size() == purchaseCache.size()){
        return;
      }

      StringBuilder stringBuilder = new StringBuilder();

      stringBuilder.append("[")
          .append(type.getName())
          .append("]");

      // Each entry carries its index, as in "###[0]...###[1]...###".
      for (int i=0;i< purchases.size(); i++){
        stringBuilder.append("###")
            .append("[")
            .append(i)
            .append("]")
            .append(purchases.get(i).toAllString())
            .append("###");
      }

      String eventName = "payment.timer.purchase.query.result";
      SDKEventHelper.Companion.sdkLog(eventName, stringBuilder.toString());

      // Runs only after sdkLog returns. If building or sending throws, the cache keeps the old
      // list and the next call compares against that.
      purchaseCache.clear();
      purchaseCache.addAll(purchases);
    }catch (Exception e){
      LogUtils.e(TAG, "", e);
    }
  }
}
