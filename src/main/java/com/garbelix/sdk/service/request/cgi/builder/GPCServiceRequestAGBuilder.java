/*
 * Builds a gateway request by joining ModulesManager's server URL and the path once, at
 * construction. No separator is added, so a path such as /account/login must start with a slash. A
 * URL set afterwards does not change builders that already exist.
 */
package com.garbelix.sdk.service.request.cgi.builder;

import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * A request to a path of the SDK's gateway, at the server the settings name.
 */
public class GPCServiceRequestAGBuilder extends GPCServiceRequest.Builder {

    public GPCServiceRequestAGBuilder(String path) {
        super(ModulesManager.getServerUrl() + path);
    }
}
