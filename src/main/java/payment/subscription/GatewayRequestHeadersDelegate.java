/*
 * Builds the gateway request headers from the current session on each call.
 */
package payment.subscription;

import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the gateway who calls: the access key of the current session, once there is one.
 */
public class GatewayRequestHeadersDelegate implements HTTPRequestHeadersDelegate {

  @Override
  public Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<String, String>();
    String accessKey = GPCSessionManager.sharedInstance().currentSession().getAccesskey();
    // Without an access key the map stays empty, so no header is sent; a fresh map is returned
    // every time.
    if (accessKey != null) {
      headers.put("X-Access-Key", accessKey);
    }
    return headers;
  }
}
