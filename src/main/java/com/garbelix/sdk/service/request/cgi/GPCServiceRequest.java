/*
 * An immutable description of one SDK service call: URL, header map, query parameters, form body,
 * method and finish listener. It is made only through Builder, which starts every map empty and
 * the method at POST. Builder's setters replace a map rather than merging into it. The request
 * keeps the builder's maps themselves, so changing a map after build also changes the request.
 */
package com.garbelix.sdk.service.request.cgi;

import com.garbelix.sdk.error.GPCException;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to an SDK service: parameters go in the URL's query, the body as a form.
 */
public class GPCServiceRequest {
    private final String url;
    private final Map<String, String> heads;
    private final Map<String, String> parameters;
    private final Map<String, String> body;
    private final RequestMethod method;
    /**
     * Null when the builder was never given a listener.
     */
    private final GPCServiceRequestFinishListener listener;

    private GPCServiceRequest(Builder builder) {
        this.url = builder.url;
        this.heads = builder.heads;
        this.parameters = builder.parameters;
        this.body = builder.body;
        this.method = builder.method;
        this.listener = builder.listener;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeads() {
        return heads;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public Map<String, String> getBody() {
        return body;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public GPCServiceRequestFinishListener getRequestFinishListener() {
        return listener;
    }

    public enum RequestMethod {
        /**
         * POST is the only method and also the builder's default.
         */
        POST
    }

    public interface GPCServiceRequestFinishListener {
        /**
         * e is occurred for a transport failure, its code a number; otherwise result is the body.
         */
        void onFinished(GPCException e, String result, ResponseExtraData extra);
    }

    public static class ResponseExtraData {
    }

    public static class Builder {
        private final String url;
        private Map<String, String> heads = new HashMap<String, String>();
        private Map<String, String> parameters = new HashMap<String, String>();
        private Map<String, String> body = new HashMap<String, String>();
        private RequestMethod method = RequestMethod.POST;
        private GPCServiceRequestFinishListener listener;

        public Builder(String url) {
            this.url = url;
        }

        public Builder heads(Map<String, String> heads) {
            // Replaces the default empty map, and passing null leaves the request with a null map.
            this.heads = heads;
            return this;
        }

        public Builder parameters(Map<String, String> parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder body(Map<String, String> body) {
            this.body = body;
            return this;
        }

        public Builder method(RequestMethod method) {
            this.method = method;
            return this;
        }

        public Builder requestFinishListener(GPCServiceRequestFinishListener listener) {
            this.listener = listener;
            return this;
        }

        public GPCServiceRequest build() {
            // Each build makes a new request from the builder's current values, and it shares the
            // builder's maps with any earlier build.
            return new GPCServiceRequest(this);
        }
    }
}
