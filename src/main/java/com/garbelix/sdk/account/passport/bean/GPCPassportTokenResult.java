/*
 * The immutable answer of a passport sign-in: the token from the screen's token extra, and whether
 * the passport account was just created (false when the screen did not say).
 */
package com.garbelix.sdk.account.passport.bean;

/**
 * The passport sign-in's answer: its token, and whether it created the passport account.
 */
public class GPCPassportTokenResult {
    private final String token;
    private final boolean accountNewlyCreated;

    public GPCPassportTokenResult(String token, boolean accountNewlyCreated) {
        this.token = token;
        this.accountNewlyCreated = accountNewlyCreated;
    }

    public String getToken() {
        return token;
    }

    public boolean isAccountNewlyCreated() {
        return accountNewlyCreated;
    }
}
