/*
 * A plain stand-in for the Facebook SDK 4 (com.facebook.GraphRequest). It reaches no server:
 * executeAsync answers on the main looper from the account named by the system property
 *
 *   stub.facebook.account = id|name|email
 *
 * GET /me gives {id, name, email} (only the keys listed in the "fields" parameter, when one is
 * set; an empty email is left out), provided the access token is current, not expired, and
 * belongs to that account's id. Any other path or method answers {"success": true} for such a
 * token. Otherwise the response carries an error and a null object.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GraphRequest {
    public static final String ACCOUNT_PROPERTY = "stub.facebook.account";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        String account = System.getProperty(ACCOUNT_PROPERTY);
        if (account == null || account.trim().length() == 0 || accessToken == null || accessToken.isExpired()
                || accessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, 190, "Error validating access token");
        }
        String[] parts = account.split("\\|", -1);
        if (!parts[0].equals(accessToken.getUserId())) {
            return new GraphResponse(null, 190, "Error validating access token");
        }
        try {
            JSONObject object = new JSONObject();
            String path = graphPath.replaceAll("^/+|/+$", "");
            if (httpMethod == HttpMethod.GET && path.equals("me")) {
                Set<String> fields = null;
                String requested = parameters.getString("fields");
                if (requested != null) {
                    fields = new HashSet<>();
                    for (String field : Arrays.asList(requested.split(","))) {
                        fields.add(field.trim());
                    }
                }
                put(object, fields, "id", parts[0]);
                put(object, fields, "name", parts.length > 1 ? parts[1] : "");
                if (parts.length > 2 && parts[2].length() > 0) {
                    put(object, fields, "email", parts[2]);
                }
            } else {
                object.put("success", true);
            }
            return new GraphResponse(object, 0, null);
        } catch (JSONException e) {
            return new GraphResponse(null, 1, e.getMessage());
        }
    }

    private static void put(JSONObject object, Set<String> fields, String key, String value) throws JSONException {
        if (fields == null || fields.contains(key)) {
            object.put(key, value);
        }
    }
}
