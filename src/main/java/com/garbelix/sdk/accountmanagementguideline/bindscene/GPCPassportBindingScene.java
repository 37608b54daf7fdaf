/*
 * Binds a passport account to the account of the session that is already logged in. It runs the
 * passport login flow through its own GPCPassportLoginManager to get a token, wraps that token in
 * a third-party authorization profile with platform "gpcaccount", and asks the account service to
 * bind it using the current session's access key. The binding profile that comes back is stored in
 * the guideline, and the outcome is passed to the caller's listener. The hosting activity must
 * forward onActivityResult to this scene so the passport manager can finish its flow.
 */
package com.garbelix.sdk.accountmanagementguideline.bindscene;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.account.passport.GPCPassportLoginManager;
import com.garbelix.sdk.account.passport.bean.GPCPassportLoginBehavior;
import com.garbelix.sdk.account.passport.bean.GPCPassportTokenResult;
import com.garbelix.sdk.account.passport.listener.GPCPassportLoginManagerRequestTokenListener;
import com.garbelix.sdk.account.service.AccountService;
import com.garbelix.sdk.account.service.BindThirdPartyAccountListener;
import com.garbelix.sdk.accountmanagementguideline.GPCAccountManagementGuideline;
import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.util.LogUtils;

public class GPCPassportBindingScene {
    private static final String TAG = "GPCPassportBindingScene";
    private GPCPassportLoginManager passportLoginManager;
    private GPCAccountManagementGuideline guideline;
    private AccountService accountService;

    /**
     * Each scene creates its own passport login manager. Call bind, onActivityResult and
     * setBehavior on the same instance, or the activity result never reaches the flow that bind
     * started.
     */
    public GPCPassportBindingScene(GPCAccountManagementGuideline guideline) {
        this.guideline = guideline;
        this.passportLoginManager = new GPCPassportLoginManager();
        accountService = MiscFactory.getAccountService();
    }

    public void bind(Activity activity, final GPCPassportBindingListener bindingListener) {
        passportLoginManager.login(19003, activity, new GPCPassportLoginManagerRequestTokenListener() {
            @Override
            public void onLoginGPCPassportResult(GPCException exception, final GPCPassportTokenResult result) {
                // Success is reported as an exception object whose isOccurred is false. On failure
                // the passport error is passed on with a null platform user ID.
                if (exception.isOccurred()) {
                    if (bindingListener != null) {
                        bindingListener.onComplete(exception, null);
                    }
                } else {
                    // If the result is missing but no error occurred, the caller gets the "114101"
                    // exception, wrapped around itself, and a null user ID.
                    if (result == null) {
                        LogUtils.e(TAG, "数据异常！");
                        bindingListener.onComplete(GPCException.exception("114101").underlyingException(GPCException.exception("114101")), null);
                        return;
                    }
                    GPCThirdPartyAuthorizationProfile authorizationProfile = new GPCThirdPartyAuthorizationProfile();
                    authorizationProfile.setPlatform("gpcaccount");
                    authorizationProfile.setToken(result.getToken());
                    // The bind request uses the access key of the current session, so a session
                    // must exist by the time the passport flow returns.
                    accountService.bindToThirdPartyAccount(GPCSessionManager.sharedInstance().currentSession().getAccesskey(), authorizationProfile, new BindThirdPartyAccountListener() {
                        @Override
                        public void onComplete(GPCException exception, String platformUserID, GPCUserBindingProfile userBindingProfile) {
                            // The binding profile is added to the guideline before the listener is
                            // called, and this happens whether or not the bind reported an
                            // exception.
                            guideline.addUserBindingProfile(userBindingProfile);
                            bindingListener.onComplete(exception, platformUserID);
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
     * Sets the passport manager's behavior and returns this so calls can be chained.
     */
    public GPCPassportBindingScene setBehavior(GPCPassportLoginBehavior behavior) {
        passportLoginManager.setBehavior(behavior);
        return this;
    }

    public interface GPCPassportBindingListener {
        void onComplete(GPCException exception, String platformUserID);
    }
}
