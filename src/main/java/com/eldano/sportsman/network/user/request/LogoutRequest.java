/*
 * Sends a logout call authenticated by the session token header and reduces the server's answer to
 * two outcomes. logout() reads the status from the handler and stores it with setStatusCode. It
 * returns 200 only for a 201 reply; every other status, and any JSON parse failure, comes back as
 * 400.
 */
package com.eldano.sportsman.network.user.request;

import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.b.HeaderBuilder;
import com.eldano.sportsman.network.b.PathSegment;
import com.eldano.sportsman.util.ErrorReporter;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutRequest extends ApiRequest {

    public LogoutRequest(String baseUrl, CountDownLatch countDownLatch) {
        super(baseUrl, countDownLatch);
    }

    public Header[] getHeaders() {
        return new HeaderBuilder().addSessionToken(getToken())
                .build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("logout", null).toString();
    }

    /**
     * Produces a one-key body; for example, "abc" gives {"push_clientid":"abc"}.
     */
    public String buildClientIdJson(String clientId) throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("push_clientid", clientId);

        return requestJson.toString();
    }

    public Integer logout() {
        try {
            int code = getHandler().getStatusCode();
            setStatusCode(code);
            switch (code) {
            case HttpStatus.SC_CREATED:
                // success!
                return HttpStatus.SC_OK;
            case HttpStatus.SC_BAD_REQUEST:
                JSONObject data = getHandler().getJson();
                // A 400 reply without a parsable body is not logged. A body that lacks "message"
                // throws, and the catch below reports it.
                if (data != null)
                    ErrorReporter.error("Logout", data.getString("message"));
                break;
            default:
                break;
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return HttpStatus.SC_BAD_REQUEST;
    }
}
