/*
 * A plain stand-in for the Facebook SDK 4 (com.facebook.GraphResponse): the answer the stand-in
 * GraphRequest makes (see there).
 */
package com.facebook;

import org.json.JSONObject;

/**
 * Unlike the SDK's class, it offers no getError(), so a failure shows only as a null object.
 */
public class GraphResponse {
    private final JSONObject jsonObject;
    private final int errorCode;
    private final String errorMessage;

    GraphResponse(JSONObject jsonObject, int errorCode, String errorMessage) {
        this.jsonObject = jsonObject;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        String error = errorMessage == null ? "null"
                : "{HttpStatus: 400, errorCode: " + errorCode + ", errorMessage: " + errorMessage + "}";
        return "{Response:  responseCode: " + (errorMessage == null ? 200 : 400)
                + ", graphObject: " + jsonObject + ", error: " + error + "}";
    }
}
