/*
 * A mutable pair of platform name and token. AccountService.binding turns it into the platform and
 * token request parameters, and GPCLogin fills it with platform device and the Android id.
 */
package com.garbelix.sdk.account.bean;

/**
 * A third-party account's authorization: its platform and the token that platform gave.
 */
public class GPCThirdPartyAuthorizationProfile {
    private String platform;
    private String token;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
