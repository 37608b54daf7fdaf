/*
 * Implements the subscription service by posting parameters to three gateway endpoints. One checks
 * a subscription with its receipts, one asks whether an item can be subscribed, and one notifies
 * the server of a signed subscription. Each request takes headers from headersDelegate and gets a
 * RequestFinishListenerWrapper subclass, which splits the outcome into parsed success data, a
 * gateway failure response or a transport error code. Each outcome reports through
 * listener.onResult with an exception object, which is a none-exception on success, so callers see
 * failure in that object rather than as a thrown exception. parseSubscriptionDetail turns check
 * responses into a SubscriptionDetail and tolerates missing or malformed fields.
 */
package payment.subscription;

import payment.subscription.model.SubscriptionDetail;
import payment.subscription.model.SubscriptionErrorInfo;
import payment.subscription.model.SubscriptionNotifyResult;
import payment.subscription.model.ReceiptData;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;
import com.garbelix.sdk.payment.bean.GPCSubscriptionPayload;
import com.garbelix.sdk.payment.service.SubscriptionService;
import com.garbelix.sdk.payment.service.bean.GPCNotifySubscriptionResultState;
import com.garbelix.sdk.payment.service.listener.GPCCheckSubscriptionListener;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionAvailableListener;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionNotifiedListener;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionServiceImpl implements SubscriptionService {

  private static final String logTag = "SubscriptionGatewayServiceAGImpl";

  /**
   * Public and mutable, so a caller can swap the header source. Headers are read while each
   * request is being built.
   */
  public HTTPRequestHeadersDelegate headersDelegate = new GatewayRequestHeadersDelegate();


  @Override
  public void checkSubscription(String userId, String gameId, String productId,
                                List<ReceiptData> receiptDataList, String payload,
                                final GPCCheckSubscriptionListener listener) {

    HashMap<String, String> parameters = new HashMap<String, String>();
    parameters.put("user_id", userId);
    parameters.put("game_id", gameId);
    parameters.put("product_id", productId);

    // A null list and an empty list both send "[]", so receipt_data is always present.
    if (receiptDataList == null || receiptDataList.size() == 0){
      JSONArray jsons = new JSONArray();

      parameters.put("receipt_data", jsons.toString());
    }else{
      JSONArray jsons = new JSONArray();

      // A receipt whose JSON fails to parse is logged and left out while the rest still go. For
      // example, three receipts with the second one malformed send an array of two.
      for (ReceiptData receiptData: receiptDataList){
        try{
          JSONObject json = new JSONObject(receiptData.getReceiptJson());
          jsons.put(json);
        }catch (Exception e){
          LogUtils.e(logTag, "", e);
        }
      }
      parameters.put("receipt_data", jsons.toString());
    }

    parameters.put("payload", payload);

    GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/pay/gateway/android/sub/check_subscription")
        .heads(headersDelegate.getHeaders())
        .parameters(parameters)
        .method(GPCServiceRequest.RequestMethod.POST)
        .requestFinishListener(new RequestFinishListenerWrapper(){

          // Used when success or failure data can't be handled. It reports the fixed foundation
          // code 5001 with a null detail.
          private void reportError() {
            listener.onResult(GPCExceptionUtils.instantiatedException("121303", "20", 5001), null);
          }

          @Override
          public void onSuccessData(JSONObject json) {
            try{
              // parseSubscriptionDetail catches its own parse errors, so an exception caught here
              // comes mostly from the listener call itself.
              SubscriptionDetail detail = parseSubscriptionDetail(json);
              listener.onResult(GPCException.noneException(), detail);
            }catch (Exception e){
              LogUtils.e(logTag, "", e);
              reportError();
            }
          }

          @Override
          public void onFailureResponse(GPCGeneralResponse response) {
            try{
              // The raw body is parsed again so that a failed check still returns whatever detail
              // fields it carries, together with the gateway's own error code. A raw body that is
              // not JSON falls through to reportError.
              JSONObject json = new JSONObject(response.getRaw());
              listener.onResult(GPCExceptionUtils.instantiatedException("121304", "10", response.getError().getCode()),
                  parseSubscriptionDetail(json));
            }catch (Exception e){
              LogUtils.e(logTag, "", e);
              reportError();
            }
          }

          @Override
          public void onErrorCode(int errorCode) {
            // Transport failures pass the wrapper's code through as the foundation code with a
            // null detail.
            reportError("121302", errorCode);
          }

          private void reportError(String errorCode, int foundationErrorCode) {
            listener.onResult(GPCExceptionUtils.instantiatedException("121302", "20", foundationErrorCode),
                null);
          }

        });
    ModulesManager.serviceFactory().getServiceCall().call(builder.build());
  }

  @Override
  public void isSubscriptionAvailable(String userId, String gameId, String itemId, final GPCSubscriptionAvailableListener listener) {

    HashMap<String, String> parameters = new HashMap<String, String>();
    parameters.put("user_id", userId);
    parameters.put("game_id", gameId);
    parameters.put("item_id", itemId);

    GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/pay/gateway/trade/app/is_subscription_available")
            .heads(headersDelegate.getHeaders())
            .parameters(parameters)
            .method(GPCServiceRequest.RequestMethod.POST)
            .requestFinishListener(new RequestFinishListenerWrapper(){

              // Reports 5001 with available set to false and no error info.
              private void reportError() {
                listener.onResult(GPCExceptionUtils.instantiatedException("120603", "20", 5001), false, null);
              }

              @Override
              public void onSuccessData(JSONObject json) {
                try{
                  // A missing or non-boolean is_available throws JSONException, which ends in the
                  // 5001 error result.
                  listener.onResult(GPCException.noneException(), json.getBoolean("is_available"), null);
                }catch (Exception e){
                  LogUtils.e(logTag, "", e);
                  reportError();
                }
              }

              @Override
              public void onFailureResponse(GPCGeneralResponse response) {
                try{
                  // The error info is sent empty, and available is always false on a gateway
                  // failure.
                  SubscriptionErrorInfo subscriptionErrorInfo = new SubscriptionErrorInfo();
                  listener.onResult(GPCExceptionUtils.instantiatedException("120604", "10", response.getError().getCode()),
                      false, subscriptionErrorInfo);
                }catch (Exception e){
                  LogUtils.e(logTag, "", e);
                  reportError();
                }
              }

              @Override
              public void onErrorCode(int errorCode) {
                // Transport errors are reported with available false and null error info.
                reportError("120502", errorCode);
              }

              private void reportError(String errorCode, int foundationErrorCode) {
                listener.onResult(GPCExceptionUtils.instantiatedException("120602", "20", foundationErrorCode),
                        false, null);
              }

            });
    ModulesManager.serviceFactory().getServiceCall().call(builder.build());
  }

  @Override
  public void notifySubscription(final GPCSDKConstant.PaymentType type,
                                 String userId, String gameId, final String signedData, String signature, String transactionId,
                                 String payload, final GPCSubscriptionNotifiedListener listener) {

    HashMap<String, String> parameters = new HashMap<String, String>();
    parameters.put("user_id", userId);
    parameters.put("game_id", gameId);
    parameters.put("signature", signature);
    parameters.put("transaction_id", transactionId);

    // signed_data and payload travel in the body, while signature and transaction_id go as
    // parameters.
    HashMap<String, String> body = new HashMap<String, String>();
    body.put("payload", payload);
    body.put("signed_data", signedData);
    GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/pay/gateway/android/sub/notify")
        .heads(headersDelegate.getHeaders())
        .body(body)
        .parameters(parameters)
        .method(GPCServiceRequest.RequestMethod.POST)
        .requestFinishListener(new RequestFinishListenerWrapper(){

          @Override
          public void onSuccessData(JSONObject json) {
            try{
              SubscriptionNotifyResult notifyResult = new SubscriptionNotifyResult();
              notifyResult.state = GPCNotifySubscriptionResultState.SUCCESS;
              // A success response without u_id throws here. That ends in a FAIL result with
              // foundation code 5001, even though the gateway reported success.
              notifyResult.userId = json.getString("u_id");
              listener.onResult(GPCException.noneException(), notifyResult, null);
            }catch (Exception e){
              reportError("120503", 5001);
            }
          }

          @Override
          public void onFailureResponse(GPCGeneralResponse response) {
            try{
              SubscriptionNotifyResult notifyResult = new SubscriptionNotifyResult();

              // Gateway error code 120413 is reported to the listener as success, with a
              // none-exception and no userId set.
              if (response.getError().getCode() == 120413){

                notifyResult.state = GPCNotifySubscriptionResultState.SUCCESS;
                listener.onResult(GPCException.noneException(), notifyResult, null);
              }else{
                // Every other gateway code yields FAIL state, an empty error info and the gateway
                // code as the foundation code.
                notifyResult.state = GPCNotifySubscriptionResultState.FAIL;
                SubscriptionErrorInfo subscriptionErrorInfo = new SubscriptionErrorInfo();
                listener.onResult(GPCExceptionUtils.instantiatedException("120504", "20", response.getError().getCode()),
                    notifyResult, subscriptionErrorInfo);
              }
            }catch (Exception e){
              LogUtils.e(logTag, "", e);
              reportError("120503", 5001);
            }
          }

          @Override
          public void onErrorCode(int errorCode) {
            // Transport errors use the error code 120502 with the wrapper's code.
            reportError("120502", errorCode);
          }

          // Each failure builds a fresh result in FAIL state, so the listener gets a non-null
          // result object on every error path of notify.
          private void reportError(String errorCode, int foundationErrorCode) {
            SubscriptionNotifyResult notifyResult = new SubscriptionNotifyResult();
            notifyResult.state = GPCNotifySubscriptionResultState.FAIL;
            listener.onResult(GPCExceptionUtils.instantiatedException(errorCode, "20", foundationErrorCode), notifyResult, null);
          }
        });
    ModulesManager.serviceFactory().getServiceCall().call(builder.build());
  }

  /**
   * Each field is set only when its key is present and non-null, so absent keys leave the
   * SubscriptionDetail defaults. A failure partway keeps the fields set so far. For example,
   * {"changeable":true,"expires_at":"abc"} sets changeable, then getLong throws, and the outer
   * catch returns the detail with changeable only.
   */
  private SubscriptionDetail parseSubscriptionDetail(JSONObject result) throws JSONException {
    SubscriptionDetail subscriptionDetail = new SubscriptionDetail();
    try {
      JSONObject json = new JSONObject(result.toString());
      if (!json.isNull("changeable")) {
        subscriptionDetail.setChangeable(json.getBoolean("changeable"));
      }

      if (!json.isNull("promotion_tag")) {
        subscriptionDetail.setPromotionTag(json.getString("promotion_tag"));
      }
      if(!json.isNull("promotion_token")){
        subscriptionDetail.setPromotionToken(json.getString("promotion_token"));
      }
      if (!json.isNull("linked_product_id")) {
        subscriptionDetail.setLinkedProductId(json.getString("linked_product_id"));
      }

      // The subscription payload reaches the detail only when both expires_at and payload are
      // present. expires_at alone leaves the detail without one.
      if (!json.isNull("expires_at")) {
        GPCSubscriptionPayload gpcSubscriptionPayload = new GPCSubscriptionPayload();
        gpcSubscriptionPayload.setExpiredAt(json.getLong("expires_at"));

        try{
          if (!json.isNull("payload")){
            String cha_id = "";
            int server_id = 0;
            Map<String, String> values = new HashMap<String, String>();
            // payload is a JSON string nested inside the response. For example,
            // {"cha_id":"c1","server_id":"7","lv":"3"} gives cha_id "c1" and server_id 7, because
            // getInt accepts numeric strings, and values {lv:"3"}.
            JSONObject payload = new JSONObject(json.getString("payload"));
            Iterator<String> keys = payload.keys();
            while(keys.hasNext()){
              String key = keys.next();
              String value = payload.getString(key);
              if ("cha_id".equals(key)){
                cha_id = value;
              }else if("server_id".equals(key)){
                server_id = payload.getInt("server_id");
              }else{
                values.put(key, value);
              }
            }

            LogUtils.d(logTag, "subscribed cha_id：" + cha_id + ", server_id:" + server_id);
            GPCPaymentPayload gpcPaymentPayload = new GPCPaymentPayload(cha_id, server_id);
            gpcPaymentPayload.getVaules().putAll(values);
            gpcSubscriptionPayload.setAssociatedPaymentPayload(gpcPaymentPayload);
            subscriptionDetail.setSubscriptionPayload(gpcSubscriptionPayload);
          }
        }catch (Exception e){
          LogUtils.e(logTag, "", e);
        }
      }
    }catch (Throwable e){
      LogUtils.e(logTag, "", e);
    }
    return subscriptionDetail;
  }



  // Routes a finished request to success data, a failed gateway response or a plain error code.
  public static abstract class RequestFinishListenerWrapper implements GPCServiceRequest.GPCServiceRequestFinishListener{

    private static final String logTag = "RFListenerWrapper";

    public abstract void onSuccessData(JSONObject jsonObject);

    public abstract void onFailureResponse(GPCGeneralResponse response);

    public abstract void onErrorCode(int errorCode);

    @Override
    public void onFinished(GPCException e, String result, GPCServiceRequest.ResponseExtraData extra) {
      // Transport failure. code stays 0 if the exception's code can't be read as an integer.
      if (e.isOccurred()) {
        int code = 0;
        try{
          code = e.getCodeInteger();
        }catch (Exception ex){
          LogUtils.e(logTag, "", ex);
        }
        onErrorCode(code);
      } else {
        try{
          // A response that fails to parse or whose data is not JSON goes to onErrorCode(5001). So
          // does any exception that escapes onSuccessData or onFailureResponse.
          GPCGeneralResponse response = GPCGeneralResponse.generator(result);
          if (response.isSuccess()) {
            JSONObject jsonObject = new JSONObject(response.getData());
            onSuccessData(jsonObject);
          } else {
            onFailureResponse(response);
          }
        }catch (Exception ex){
          LogUtils.e(logTag, "", ex);
          onErrorCode(5001);
        }
      }
    }
  }
}
