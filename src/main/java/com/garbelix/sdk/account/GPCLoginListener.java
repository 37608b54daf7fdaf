/*
 * Callback for GPCLogin's login requests, called once per request with the outcome and the session
 * built from the reply.
 */
package com.garbelix.sdk.account;

import com.garbelix.sdk.error.GPCException;

public interface GPCLoginListener {
    /**
     * gpcSession is never null: an empty session on error.
     */
    void onLoginFinished(GPCException exception, GPCSession gpcSession);
}
