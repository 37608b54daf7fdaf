/*
 * Collects binding profiles in insertion order in one list the instance owns, and keeps
 * duplicates. getUserBindingProfiles returns that list itself, so changes made through it change
 * the stored bindings.
 */
package com.garbelix.sdk.accountmanagementguideline;

import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the bindings the account management scenes made.
 */
public class GPCAccountManagementGuideline {
    private final List<GPCUserBindingProfile> userBindingProfiles = new ArrayList<GPCUserBindingProfile>();

    public void addUserBindingProfile(GPCUserBindingProfile profile) {
        userBindingProfiles.add(profile);
    }

    public List<GPCUserBindingProfile> getUserBindingProfiles() {
        return userBindingProfiles;
    }
}
