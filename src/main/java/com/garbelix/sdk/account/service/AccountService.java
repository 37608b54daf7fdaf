/*
 * Wraps the account gateway. request builds a gateway request for a path with the given parameters
 * and sends it through the service factory's service call. It then maps the three finish outcomes
 * onto one callback. Success gives the none exception and the data; a failure envelope or an error
 * code gives an exception with that code and an empty JSON object. binding builds the platform and
 * token map every account call starts from.
 */
package com.garbelix.sdk.account.service;

import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import payment.subscription.SubscriptionServiceImpl;

/**
 * The account server's services. Its requests answer the server's error code as the exception's
 * code, and the data, empty on error.
 */
public class AccountService {

    /**
     * Binds the profile to the account of the session with that access key.
     */
    public void bindToThirdPartyAccount(String accessKey, GPCThirdPartyAuthorizationProfile profile, final BindThirdPartyAccountListener listener) {
        // binding returns a new map on each call, so adding access_key does not touch any other
        // request.
        Map<String, String> parameters = binding(profile);
        parameters.put("access_key", accessKey);
        request("/account/bind", parameters, new ResponseCallback() {
            @Override
            public void onResult(GPCException exception, JSONObject data) {
                if (exception.isOccurred()) {
                    // On error both the user id and the binding profile are null.
                    listener.onComplete(exception, null, null);
                } else {
                    // optString gives an empty string, not null, when the reply lacks that field.
                    listener.onComplete(exception, data.optString("user_id"), new GPCUserBindingProfile(data.optString("platform")));
                }
            }
        });
    }

    public static Map<String, String> binding(GPCThirdPartyAuthorizationProfile profile) {
        // A null platform or token goes into the map as a null value.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("platform", profile.getPlatform());
        parameters.put("token", profile.getToken());
        return parameters;
    }

    public static void request(String path, Map<String, String> parameters, final ResponseCallback callback) {
        ModulesManager.serviceFactory().getServiceCall().call(new GPCServiceRequestAGBuilder(path)
            .parameters(parameters)
            .requestFinishListener(new SubscriptionServiceImpl.RequestFinishListenerWrapper() {
                @Override
                public void onSuccessData(JSONObject data) {
                    callback.onResult(GPCException.noneException(), data);
                }

                @Override
                public void onFailureResponse(GPCGeneralResponse response) {
                    // A failure envelope takes the same path as a bare error code, and only its
                    // code is used.
                    onErrorCode(response.getError().getCode());
                }

                @Override
                public void onErrorCode(int errorCode) {
                    // The data is an empty object and never null, so callers can read it with opt
                    // methods without checking.
                    callback.onResult(GPCException.exception(String.valueOf(errorCode)), new JSONObject());
                }
            }).build());
    }

    public interface ResponseCallback {
        void onResult(GPCException exception, JSONObject data);
    }
}
