// Stand-in for Google Play services' sign-in (a sign-in service, not rebuilt): called members only.
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * The user can mend this one on the screen getIntent opens.
 */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
