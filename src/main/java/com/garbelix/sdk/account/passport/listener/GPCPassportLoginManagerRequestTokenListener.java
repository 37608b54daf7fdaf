/*
 * Receives the passport sign-in outcome; the result is null on error and also when the screen gave
 * no token.
 */
package com.garbelix.sdk.account.passport.listener;

import com.garbelix.sdk.account.passport.bean.GPCPassportTokenResult;
import com.garbelix.sdk.error.GPCException;

public interface GPCPassportLoginManagerRequestTokenListener {
    void onLoginGPCPassportResult(GPCException exception, GPCPassportTokenResult result);
}
