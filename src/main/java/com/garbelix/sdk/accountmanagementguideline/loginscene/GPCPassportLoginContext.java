/*
 * Holds a passport token and the new-account flag from the passport flow, and uses them to log in
 * through GPCLogin. Both methods build a third-party profile with platform "gpcaccount" from the
 * stored token. createAndLogin creates an account from that profile and logs in, while login signs
 * in to the account already bound to the token. In the shown code, instances are created by
 * GPCPassportLoginScene.checkCandidate after the bind check.
 */
package com.garbelix.sdk.accountmanagementguideline.loginscene;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCLoginListener;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;

public class GPCPassportLoginContext {
    private static final String TAG = "GPCPassportLoginContext";
    private GPCLogin gpcLogin;
    private String token;
    /**
     * Comes from the passport token result, not from the server session, and login writes it onto
     * the session it receives.
     */
    private boolean accountNewlyCreated;

    public GPCPassportLoginContext(String token, GPCLogin gpcLogin, final boolean accountNewlyCreated) {
        this.token = token;
        this.gpcLogin = gpcLogin;
        this.accountNewlyCreated = accountNewlyCreated;
    }

    /**
     * The session's new-account flag is left as GPCLogin set it; only login overwrites it.
     */
    public void createAndLogin(final GPCPassportCreateAndLoginListener listener) {
        GPCThirdPartyAuthorizationProfile authorizationProfile = new GPCThirdPartyAuthorizationProfile();
        authorizationProfile.setPlatform("gpcaccount");
        authorizationProfile.setToken(token);
        gpcLogin.createAndLoginWithThirdPartyAuthorization(authorizationProfile, new GPCLoginListener() {
            @Override
            public void onLoginFinished(GPCException exception, GPCSession gpcSession) {
                LogUtils.i(TAG, "【事件】当前登录会话是否是新用户:" + gpcSession.isAccountNewlyCreated());
                listener.onComplete(exception, gpcSession);
            }
        });
    }

    public void login(final GPCPassportLoginListener listener) {
        // A fresh profile is built on each call from the stored token, so one context can serve
        // both methods.
        GPCThirdPartyAuthorizationProfile authorizationProfile = new GPCThirdPartyAuthorizationProfile();
        authorizationProfile.setPlatform("gpcaccount");
        authorizationProfile.setToken(token);
        gpcLogin.loginWithThirdPartyAccount(authorizationProfile, new GPCLoginListener() {
            @Override
            public void onLoginFinished(GPCException exception, GPCSession gpcSession) {
                LogUtils.i(TAG, "gpcLogin.loginWithThirdPartyAccount:" + accountNewlyCreated);
                // The passport flow decides whether the account is new, so carry it over to the session
                gpcSession.setAccountNewlyCreated(accountNewlyCreated);
                // This is the only method here that accepts a null listener, and the session flag
                // is still overwritten first.
                if (listener != null) {
                    LogUtils.i(TAG, "【事件】当前登录会话是否是新用户:" + gpcSession.isAccountNewlyCreated());
                    listener.onComplete(exception, gpcSession);
                }
            }
        });
    }

    public interface GPCPassportLoginListener {
        void onComplete(GPCException exception,GPCSession gpcSession);
    }

    public interface GPCPassportCreateAndLoginListener {
        void onComplete(GPCException exception,GPCSession gpcSession);
    }
}
