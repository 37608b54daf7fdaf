// Stand-in for Google Play services' sign-in (a sign-in service, not rebuilt): called members only.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleAuthUtil {

    /**
     * A token for the scope, for a Google account on the device; the device's account manager
     * keeps it, so the same account and scope get the same token again.
     */
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        // No main-thread check here; Google's getToken throws IllegalStateException when called
        // from the main thread.
        AccountManager manager = AccountManager.get(context);
        for (Account account : manager.getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                String token = manager.peekAuthToken(account, scope);
                if (token == null) {
                    token = UUID.randomUUID().toString();
                    manager.setAuthToken(account, scope, token);
                }
                return token;
            }
        }
        throw new GoogleAuthException("BadUsername: no Google account " + accountName + " on this device");
    }
}
