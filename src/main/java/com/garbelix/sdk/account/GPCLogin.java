/*
 * Sends account requests for this device or for a third-party profile through AccountService. Each
 * public method builds a platform and token map, with deviceBinding for the device or
 * AccountService.binding for a profile. It then hands that map to checkBind or login along with a
 * gateway path. checkBind reports the user id and the bound and assigned flags from the reply.
 * login builds a session from the reply and, only on success, stores it in GPCSessionManager
 * before the listener is told.
 */
package com.garbelix.sdk.account;

import android.provider.Settings;

import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.account.service.AccountService;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import org.json.JSONObject;

import java.util.Map;

/**
 * Logs in to the SDK's account server, by this device (a guest) or by a third-party account. A
 * successful login makes its session the current one.
 */
public class GPCLogin {

    public void checkDeviceHasBind(GPCCheckAccountBindStateListener listener) {
        checkBind(deviceBinding(), listener);
    }

    /**
     * The create-and-login and plain login paths share the same binding and reply handling; only
     * the gateway path differs.
     */
    public void createAndLoginWithDevice(GPCLoginListener listener) {
        login("/account/create_and_login", deviceBinding(), listener);
    }

    public void loginAsGuest(GPCLoginListener listener) {
        login("/account/login", deviceBinding(), listener);
    }

    public void checkThirdPartyAccountHasBind(GPCThirdPartyAuthorizationProfile profile, GPCCheckAccountBindStateListener listener) {
        checkBind(AccountService.binding(profile), listener);
    }

    public void createAndLoginWithThirdPartyAuthorization(GPCThirdPartyAuthorizationProfile profile, GPCLoginListener listener) {
        login("/account/create_and_login", AccountService.binding(profile), listener);
    }

    public void loginWithThirdPartyAccount(GPCThirdPartyAuthorizationProfile profile, GPCLoginListener listener) {
        login("/account/login", AccountService.binding(profile), listener);
    }

    /**
     * A device binds as the platform "device" with its Android id as the token.
     */
    private Map<String, String> deviceBinding() {
        GPCThirdPartyAuthorizationProfile profile = new GPCThirdPartyAuthorizationProfile();
        profile.setPlatform("device");
        // The token is the Settings.Secure ANDROID_ID, read through GPCBaseApplication's content
        // resolver; it is null when that setting is absent.
        profile.setToken(Settings.Secure.getString(GPCBaseApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
        return AccountService.binding(profile);
    }

    private void checkBind(Map<String, String> binding, final GPCCheckAccountBindStateListener listener) {
        AccountService.request("/account/check_bind", binding, new AccountService.ResponseCallback() {
            @Override
            public void onResult(GPCException exception, JSONObject data) {
                // On error AccountService passes an empty JSONObject, so the user id comes out
                // null and both flags false; listeners must check the exception first.
                listener.onComplete(exception, data.optString("user_id", null), data.optBoolean("bound"), data.optBoolean("is_assigned"));
            }
        });
    }

    private void login(String path, Map<String, String> binding, final GPCLoginListener listener) {
        AccountService.request(path, binding, new AccountService.ResponseCallback() {
            @Override
            public void onResult(GPCException exception, JSONObject data) {
                // Built even on error, from the empty reply (null id and key, not new), so
                // listeners always receive a non-null session.
                GPCSession session = new GPCSession(data.optString("user_id", null), data.optString("access_key", null), data.optBoolean("is_new"));
                // A failed login leaves the previous current session in place.
                if (!exception.isOccurred()) {
                    GPCSessionManager.sharedInstance().setCurrentSession(session);
                }
                listener.onLoginFinished(exception, session);
            }
        });
    }

    public interface GPCCheckAccountBindStateListener {
        /**
         * platformUserID is null when the reply carries no user_id.
         */
        void onComplete(GPCException exception, String platformUserID, boolean hasBound, boolean isAssigned);
    }
}
