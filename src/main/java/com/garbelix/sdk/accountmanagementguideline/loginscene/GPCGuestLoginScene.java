/*
 * Wraps device-based guest login on a GPCLogin passed in by the caller. checkCandidate asks
 * whether the device is already bound to an account, createAndLogin creates an account for the
 * device and logs in, and login logs in as a guest. Each callback logs whether the session's
 * account is newly created, then passes the exception and session to the caller's listener.
 */
package com.garbelix.sdk.accountmanagementguideline.loginscene;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCLoginListener;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;

public class GPCGuestLoginScene {
    private static final String TAG = "GPCGuestLoginScene";
    private GPCLogin gpcLogin;

    public GPCGuestLoginScene(GPCLogin gpcLogin) {
        this.gpcLogin = gpcLogin;
    }

    public void checkCandidate(final GPCGuestLoginCheckingListener listener) {
        gpcLogin.checkDeviceHasBind(new GPCLogin.GPCCheckAccountBindStateListener() {
            @Override
            public void onComplete(GPCException exception, String platformUserID, boolean hasBound, boolean isAssigned) {
                // A null platform user ID becomes an empty string, so checking listeners never
                // receive null. The isAssigned flag is dropped.
                if(platformUserID == null){
                    platformUserID = "";
                }
                listener.onComplete(exception, hasBound, platformUserID);
            }
        });
    }

    public void createAndLogin(final GPCGuestCreateAndLoginListener listener) {
        gpcLogin.createAndLoginWithDevice(new GPCLoginListener() {
            @Override
            public void onLoginFinished(GPCException exception, GPCSession gpcSession) {
                // The new-account flag logged here is the one GPCLogin set on the session; this
                // scene does not change it.
                LogUtils.i(TAG, "【事件】当前登录会话是否是新用户:" + gpcSession.isAccountNewlyCreated());
                listener.onComplete(exception, gpcSession);
            }
        });
    }

    public void login(final GPCGuestLoginListener listener) {
        gpcLogin.loginAsGuest(new GPCLoginListener() {
            @Override
            public void onLoginFinished(GPCException exception, GPCSession gpcSession) {
                LogUtils.i(TAG, "【事件】当前登录会话是否是新用户:" + gpcSession.isAccountNewlyCreated());
                listener.onComplete(exception, gpcSession);
            }
        });
    }

    /**
     * hasBound comes before the user ID, the reverse of the order in GPCLogin's bind-state
     * callback.
     */
    public interface GPCGuestLoginCheckingListener {
        void onComplete(GPCException exception, boolean hasBound, String platformUserID);
    }

    public interface GPCGuestLoginListener {
        void onComplete(GPCException exception,GPCSession gpcSession);
    }

    public interface GPCGuestCreateAndLoginListener {
        void onComplete(GPCException exception,GPCSession gpcSession);
    }
}
