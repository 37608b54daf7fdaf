// Stand-in for Google Play services' sign-in (a sign-in service, not rebuilt): called members only.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
