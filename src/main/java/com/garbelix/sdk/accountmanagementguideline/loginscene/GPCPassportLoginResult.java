/*
 * Plain holder filled by GPCPassportLoginScene.checkCandidate with the bind state, the platform
 * user ID, the passport new-account flag, and a context that can complete the login.
 */
package com.garbelix.sdk.accountmanagementguideline.loginscene;

public class GPCPassportLoginResult {
    /**
     * The context holds the same token and new-account flag that this result reports.
     */
    private GPCPassportLoginContext context;
    private boolean hasBound;
    /**
     * Copied as-is from the bind check, so it can be null; unlike the guest scene, nothing
     * replaces null with an empty string.
     */
    private String userId;
    private boolean accountNewlyCreated;

    public GPCPassportLoginContext getContext() {
        return context;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAccountNewlyCreated() {
        return accountNewlyCreated;
    }

    public boolean isHasBound() {
        return hasBound;
    }

    public void setAccountNewlyCreated(final boolean accountNewlyCreated) {
        this.accountNewlyCreated = accountNewlyCreated;
    }

    public void setContext(final GPCPassportLoginContext context) {
        this.context = context;
    }

    public void setHasBound(final boolean hasBound) {
        this.hasBound = hasBound;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }
}
