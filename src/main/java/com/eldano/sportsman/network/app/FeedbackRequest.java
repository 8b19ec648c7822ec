/*
 * Sends user feedback to the "feedback" endpoint and turns the reply into a simple result.
 * buildFeedbackBody makes the JSON body and createHeaders adds the session token. postFeedback
 * reads the status the inherited handler already holds, maps it to 200 or 400, and logs the
 * server's message when the feedback is rejected.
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

public class FeedbackRequest extends ApiRequest {
    public FeedbackRequest(String baseUrl, CountDownLatch latch) {
        super(baseUrl, latch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("feedback", null).toString();
    }

    /**
     * Gives {"content": msg, "email": email}; with org.json a null value drops that key instead of
     * writing null.
     */
    public String buildFeedbackBody(String msg, String email) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", msg).put("email", email);
        return jsonObject.toString();
    }

    public Integer postFeedback() {
        // Any status other than 201 ends as 400, and so does a failure to read the error message.
        int response = HttpStatus.SC_BAD_REQUEST;
        try {
            int statusCode = getHandler().getStatusCode();
            setStatusCode(statusCode);
            switch (statusCode) {
                // A 201 Created reply is reported as 200.
                case HttpStatus.SC_CREATED:
                    response = HttpStatus.SC_OK;
                    break;
                case HttpStatus.SC_BAD_REQUEST:
                    JSONObject json = getHandler().getJson();
                    if (json != null)
                        ErrorReporter.error("PostFeedback", json.getString("message"));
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
