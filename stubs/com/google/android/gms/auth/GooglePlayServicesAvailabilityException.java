// Stand-in for Google Play services' sign-in (a sign-in service, not rebuilt): called members only.
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    /**
     * No connection status code here, unlike Google's, which takes one and returns it from
     * getConnectionStatusCode.
     */
    public GooglePlayServicesAvailabilityException(String message, Intent intent) {
        super(message, intent);
    }
}
