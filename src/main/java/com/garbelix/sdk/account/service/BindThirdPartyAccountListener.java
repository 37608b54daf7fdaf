/*
 * Told the outcome of AccountService.bindToThirdPartyAccount: the user id and bound platform on
 * success, or both null on error.
 */
package com.garbelix.sdk.account.service;

import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;
import com.garbelix.sdk.error.GPCException;

public interface BindThirdPartyAccountListener {
    void onComplete(GPCException exception, String platformUserID, GPCUserBindingProfile userBindingProfile);
}
