/*
 * Copies the gpc_server_url string resource into ModulesManager, where request builders read it;
 * it must run before any SDK request is built.
 */
package com.garbelix.operations;

import android.app.Application;

import com.garbelix.sdk.R;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * Reads the SDK's service settings at application start.
 */
public class OperationsSDKApplication {

    public static void onApplicationCreate(Application app) {
        ModulesManager.setServerUrl(app.getString(R.string.gpc_server_url));
    }
}
