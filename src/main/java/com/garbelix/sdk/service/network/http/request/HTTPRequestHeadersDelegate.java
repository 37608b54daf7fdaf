/*
 * Supplies a map of header names to values for an HTTP request.
 */
package com.garbelix.sdk.service.network.http.request;

import java.util.Map;

public interface HTTPRequestHeadersDelegate {
    Map<String, String> getHeaders();
}
