/*
 * Holds one login's user id, access key and new-account flag; GPCLogin fills it from the server's
 * reply and GPCSessionManager keeps the current one.
 */
package com.garbelix.sdk.account;

/**
 * A login session: the account's user id and access key, and whether the login created it.
 */
public class GPCSession {
    private String userId;
    private String accesskey;
    private boolean accountNewlyCreated;

    /**
     * An empty session has a null id, a null key and no new account; error replies produce the
     * same values.
     */
    public GPCSession() {
    }

    public GPCSession(String userId, String accesskey, boolean accountNewlyCreated) {
        this.userId = userId;
        this.accesskey = accesskey;
        this.accountNewlyCreated = accountNewlyCreated;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccesskey() {
        return accesskey;
    }

    public boolean isAccountNewlyCreated() {
        return accountNewlyCreated;
    }

    /**
     * The flag is the only field that can change after construction.
     */
    public void setAccountNewlyCreated(boolean accountNewlyCreated) {
        this.accountNewlyCreated = accountNewlyCreated;
    }
}
