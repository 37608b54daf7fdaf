/*
 * An immutable record of one bound platform, made by AccountService from the platform field of a
 * successful bind reply.
 */
package com.garbelix.sdk.accountmanagementguideline.valueobject;

/**
 * A binding the server made: the platform now bound to the account.
 */
public class GPCUserBindingProfile {
    private final String platform;

    public GPCUserBindingProfile(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
