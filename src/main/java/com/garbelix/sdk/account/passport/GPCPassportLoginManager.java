/*
 * Starts the passport sign-in screen for a result and turns its answer into a token result for one
 * stored listener. login stores the request code and the listener, then sends an ACTION_LOGIN
 * intent that carries the behavior. The host activity must forward its onActivityResult here, or
 * the listener never hears back.
 */
package com.garbelix.sdk.account.passport;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.account.passport.bean.GPCPassportLoginBehavior;
import com.garbelix.sdk.account.passport.bean.GPCPassportTokenResult;
import com.garbelix.sdk.account.passport.listener.GPCPassportLoginManagerRequestTokenListener;
import com.garbelix.sdk.error.GPCException;

/**
 * Gets a passport token from the passport sign-in screen, which answers as an activity result.
 */
public class GPCPassportLoginManager {
    public static final String ACTION_LOGIN = "com.garbelix.sdk.passport.LOGIN";
    public static final String EXTRA_BEHAVIOR = "behavior";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ACCOUNT_NEWLY_CREATED = "account_newly_created";

    private int requestCode;
    private GPCPassportLoginManagerRequestTokenListener listener;
    /**
     * Sent as a Serializable extra, and null unless setBehavior ran before login.
     */
    private GPCPassportLoginBehavior behavior;

    public void login(int requestCode, Activity activity, GPCPassportLoginManagerRequestTokenListener listener) {
        // A later login replaces both the code and the listener, so only the latest request is
        // answered.
        this.requestCode = requestCode;
        this.listener = listener;
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra(EXTRA_BEHAVIOR, behavior), requestCode);
    }

    /**
     * Answers the listener for its own request code only: RESULT_OK gives the token result (null
     * when the screen gave no token), any other result the error 114100.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results that arrive before any login, are ignored.
        if (listener == null || requestCode != this.requestCode) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onLoginGPCPassportResult(GPCException.exception("114100"), null);
        } else if (data == null || data.getStringExtra(EXTRA_TOKEN) == null) {
            // A missing token counts as success with a null result, so callers must check the
            // result as well as the exception.
            listener.onLoginGPCPassportResult(GPCException.noneException(), null);
        } else {
            listener.onLoginGPCPassportResult(GPCException.noneException(),
                new GPCPassportTokenResult(data.getStringExtra(EXTRA_TOKEN), data.getBooleanExtra(EXTRA_ACCOUNT_NEWLY_CREATED, false)));
        }
    }

    public void setBehavior(GPCPassportLoginBehavior behavior) {
        this.behavior = behavior;
    }
}
