/*
 * Runs a passport login to get a token, then asks GPCLogin whether a platform account is bound to
 * that token, without logging in yet. The answer is packed into a GPCPassportLoginResult together
 * with a GPCPassportLoginContext that keeps the token, so the caller can later call login or
 * createAndLogin on that context. The hosting activity must forward onActivityResult to this same
 * instance so its passport manager can finish the flow.
 */
package com.garbelix.sdk.accountmanagementguideline.loginscene;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.account.passport.GPCPassportLoginManager;
import com.garbelix.sdk.account.passport.bean.GPCPassportLoginBehavior;
import com.garbelix.sdk.account.passport.bean.GPCPassportTokenResult;
import com.garbelix.sdk.account.passport.listener.GPCPassportLoginManagerRequestTokenListener;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;

public class GPCPassportLoginScene {
    private static final String TAG = "GPCPassportLoginScene";
    private GPCPassportLoginManager passportLoginManager;
    private GPCLogin gpcLogin;

    public GPCPassportLoginScene(GPCLogin gpcLogin) {
        this.passportLoginManager = new GPCPassportLoginManager();
        this.gpcLogin = gpcLogin;
    }

    public void checkCandidate(Activity activity, final GPCPassportLoginCheckListener listener) {
        // Passes 19002 as the first argument to login, where the binding scene passes 19003.
        passportLoginManager.login(19002,activity, new GPCPassportLoginManagerRequestTokenListener() {
            @Override
            public void onLoginGPCPassportResult(GPCException exception, final GPCPassportTokenResult result) {
                // If the passport step fails, the listener gets the exception and a null result,
                // and no bind check runs.
                if(exception.isOccurred()){
                    if(listener != null){
                        listener.onComplete(exception, null);
                    }
                }else{
                    // A missing result with no error is reported as the "114101" exception,
                    // wrapped around itself, with a null login result.
                    if (result == null) {
                        LogUtils.e(TAG, "数据异常！");
                        listener.onComplete(GPCException.exception("114101").underlyingException(GPCException.exception("114101")), null);
                        return;
                    }
                    GPCThirdPartyAuthorizationProfile profile = new GPCThirdPartyAuthorizationProfile();
                    profile.setPlatform("gpcaccount");
                    profile.setToken(result.getToken());
                    // result is final so the inner callback can read the token and new-account
                    // flag again once the bind check returns.
                    gpcLogin.checkThirdPartyAccountHasBind(profile, new GPCLogin.GPCCheckAccountBindStateListener() {
                        @Override
                        public void onComplete(GPCException exception, String platformUserID, boolean hasBound, boolean isAssigned) {
                            // A result and a context are built even when the bind check reports an
                            // exception. The isAssigned flag is dropped, and the passport flag
                            // goes into both the result and the context, so a later context login
                            // sets it on the session.
                            GPCPassportLoginResult loginResult = new GPCPassportLoginResult();
                            loginResult.setUserId(platformUserID);
                            loginResult.setHasBound(hasBound);
                            loginResult.setAccountNewlyCreated(result.isAccountNewlyCreated());
                            loginResult.setContext(new GPCPassportLoginContext(result.getToken(), gpcLogin, result.isAccountNewlyCreated()));
                            listener.onComplete(exception, loginResult);
                        }
                    });
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        passportLoginManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns this so behavior can be set in the same expression that creates the scene.
     */
    public GPCPassportLoginScene setBehavior(GPCPassportLoginBehavior behavior) {
        passportLoginManager.setBehavior(behavior);
        return this;
    }

    public interface GPCPassportLoginCheckListener {
        void onComplete(GPCException exception, GPCPassportLoginResult loginResult);
    }
}
