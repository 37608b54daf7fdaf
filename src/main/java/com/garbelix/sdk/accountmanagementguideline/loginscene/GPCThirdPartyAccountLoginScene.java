/*
 * Passes logins through for a third-party authorization profile that the caller supplies.
 * checkCandidate asks GPCLogin whether the profile's account is bound, createAndLogin creates an
 * account from the profile and logs in, and login signs in to the bound account. Unlike the
 * passport scenes, the caller builds the profile, and nothing here changes the session's
 * new-account flag. Apart from logging, each callback passes its exception and data through
 * unchanged.
 */
package com.garbelix.sdk.accountmanagementguideline.loginscene;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCLoginListener;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;

public class GPCThirdPartyAccountLoginScene {
    private static final String TAG = "GPCThirdPartyAccountLog";
    private GPCLogin gpcLogin;

    public GPCThirdPartyAccountLoginScene(GPCLogin gpcLogin) {
        this.gpcLogin = gpcLogin;
    }

    public void checkCandidate(GPCThirdPartyAuthorizationProfile profile, final GPCThirdPartyAccountLoginCheckListener listener) {
        gpcLogin.checkThirdPartyAccountHasBind(profile, new GPCLogin.GPCCheckAccountBindStateListener() {
            @Override
            public void onComplete(GPCException exception, String platformUserID, boolean hasBound, boolean isAssigned) {
                // The platform user ID is forwarded as-is and can be null, unlike in the guest
                // scene. The isAssigned flag is dropped.
                listener.onComplete(exception, hasBound, platformUserID);
            }
        });
    }

    public void createAndLogin(GPCThirdPartyAuthorizationProfile profile, final GPCThirdPartyAccountCreateAndLoginListener listener) {
        gpcLogin.createAndLoginWithThirdPartyAuthorization(profile, new GPCLoginListener() {
            @Override
            public void onLoginFinished(GPCException exception, GPCSession gpcSession) {
                // The flag logged is the one GPCLogin set on the session; no passport flag
                // overrides it here.
                LogUtils.i(TAG, "【事件】当前登录会话是否是新用户:" + gpcSession.isAccountNewlyCreated());
                listener.onComplete(exception, gpcSession);
            }
        });
    }

    public void login(GPCThirdPartyAuthorizationProfile profile, final GPCThirdPartyAccountLoginListener listener) {
        gpcLogin.loginWithThirdPartyAccount(profile, new GPCLoginListener() {
            @Override
            public void onLoginFinished(GPCException exception, GPCSession gpcSession) {
                LogUtils.i(TAG, "【事件】当前登录会话是否是新用户:" + gpcSession.isAccountNewlyCreated());
                listener.onComplete(exception, gpcSession);
            }
        });
    }

    /**
     * hasBound comes before the user ID, matching the guest scene's checking listener.
     */
    public interface GPCThirdPartyAccountLoginCheckListener {
        void onComplete(GPCException exception, boolean hasBound, String platformUserID);
    }

    public interface GPCThirdPartyAccountLoginListener {
        void onComplete(GPCException exception, GPCSession gpcSession);
    }

    public interface GPCThirdPartyAccountCreateAndLoginListener {
        void onComplete(GPCException exception, GPCSession gpcSession);
    }
}
