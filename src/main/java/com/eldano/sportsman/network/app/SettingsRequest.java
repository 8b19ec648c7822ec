/*
 * Uploads a settings object to the "settings" endpoint and reports whether the server accepted it.
 * buildSettingsBody wraps the caller's object and createHeaders attaches the session token.
 * putSettings reads the status already held by the inherited handler and returns 200 for a 201
 * reply and 400 for anything else.
 */
package com.eldano.sportsman.network.app;

import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.b.HeaderBuilder;
import com.eldano.sportsman.network.b.PathSegment;
import com.eldano.sportsman.util.ErrorReporter;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsRequest extends ApiRequest {
    public SettingsRequest(String baseUrl, CountDownLatch latch) {
        super(baseUrl, latch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("settings", null).toString();
    }

    /**
     * Wraps the given object as {"settings": {...}}; with org.json a null argument leaves the key
     * out, giving "{}".
     */
    public String buildSettingsBody(JSONObject settings) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("settings", settings);
        return jsonObject.toString();
    }

    public Integer putSettings() {
        int response = HttpStatus.SC_BAD_REQUEST;
        try {
            int statusCode = getHandler().getStatusCode();
            setStatusCode(statusCode);
            switch (statusCode) {
                case HttpStatus.SC_CREATED:
                    response = HttpStatus.SC_OK;
                    break;
                // For a 400 reply the server's "message" is logged. A body without that key
                // throws, the catch reports it, and the result stays 400.
                case HttpStatus.SC_BAD_REQUEST:
                    JSONObject json = getHandler().getJson();
                    if (json != null)
                        ErrorReporter.error("PutSetting", json.getString("message"));
                    break;
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return response;
    }

    public Header[] createHeaders() {
        return new HeaderBuilder().addSessionToken(getToken()).build();
    }
}
