/*
 * Asks the "update" endpoint for an update package and returns its value from the parsed reply.
 * getUpdatePackage records the handler's status code, returns results.package on 200, logs the
 * server message on 401, and yields null in every other case.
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

public class UpdateRequest extends ApiRequest {
    public UpdateRequest(String baseUrl, CountDownLatch latch) {
        super(baseUrl, latch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("update", null).toString();
    }

    public String getUpdatePackage() {
        String update = null;
        try {
            int statusCode = getHandler().getStatusCode();
            setStatusCode(statusCode);
            JSONObject result = getHandler().getJson();
            // Without a JSON body the status is still recorded, but nothing is parsed and null
            // comes back.
            if (result == null) return update;
            switch (statusCode) {
                case HttpStatus.SC_OK:
                    // A missing "package" key gives null through optString; a missing "results"
                    // object throws and is reported.
                    update = result.getJSONObject("results").optString("package", null);
                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                    ErrorReporter.error("GetUpdate", result.getString("message"));
                    break;
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return update;
    }

    public Header[] createHeaders() {
        return new HeaderBuilder().addSessionToken(getToken()).build();
    }
}
