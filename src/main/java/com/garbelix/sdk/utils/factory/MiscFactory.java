/*
 * Keeps one AccountService, made when the class loads, and hands that same instance to every
 * caller of getAccountService.
 */
package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.account.service.AccountService;

public class MiscFactory {
    private static final AccountService ACCOUNT_SERVICE = new AccountService();

    public static AccountService getAccountService() {
        return ACCOUNT_SERVICE;
    }
}
