/*
 * Parses the gateway's response text once into a JSON object, then reads its error code and data
 * when asked; generator throws JSONException for text that is not a JSON object.
 */
package com.garbelix.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's JSON envelope: {"error":{"code":0,"message":""},"data":...}. Code 0 is success.
 */
public class GPCGeneralResponse {
    private final String raw;
    private final JSONObject json;

    private GPCGeneralResponse(String raw) throws JSONException {
        this.raw = raw;
        this.json = new JSONObject(raw);
    }

    public static GPCGeneralResponse generator(String raw) throws JSONException {
        return new GPCGeneralResponse(raw);
    }

    public boolean isSuccess() {
        // A missing error object counts as code 0, so an envelope with no error member is a
        // success.
        return getError().getCode() == 0;
    }

    /**
     * The data member as JSON text, or null when there is none.
     */
    public String getData() {
        // opt returns null only when the key is absent; a JSON null is JSONObject.NULL, which
        // comes back as the text null.
        Object data = json.opt("data");
        return data == null ? null : data.toString();
    }

    public String getRaw() {
        return raw;
    }

    public ResponseError getError() {
        JSONObject error = json.optJSONObject("error");
        // optInt gives 0 when the code is missing or not a number, so {"error":{}} reads as
        // success.
        return new ResponseError(error == null ? 0 : error.optInt("code"));
    }

    public static class ResponseError {
        private final int code;

        ResponseError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
