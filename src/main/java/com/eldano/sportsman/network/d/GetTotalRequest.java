/*
 * Fetches a user's total calories from /records/total/<type>; parseTotal copies the handler's
 * status and, for a 200 with a JSON body, returns results.total_calorie.
 */
package com.eldano.sportsman.network.d;

import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.b.HeaderBuilder;
import com.eldano.sportsman.network.b.PathSegment;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * /records/total
 * Get User Records total
 */
public class GetTotalRequest extends ApiRequest {
    private String type;

    public GetTotalRequest(String baseUrl, CountDownLatch latch, String type) {
        super(baseUrl, latch);
        this.type = type;
    }

    public Header[] getHeaders() {
        // Built fresh on each call since a HeaderBuilder builds only once.
        return new HeaderBuilder().addSessionToken(getToken()).build();
    }

    @Override
    protected String getPath() {
        // Chains two segments: type "x" gives "/records/total/x", while a null or empty type gives
        // "/records/total".
        PathSegment path = new PathSegment("records", null);
        path.setNext(new PathSegment("total", type));
        return path.toString();
    }


    public Integer parseTotal() {
        // Stays null for a missing body, any non-200 status, or a missing results object or
        // total_calorie field; a 401 logs the server message.
        Integer total = null;
        try {
            final int statusCode = getHandler().getStatusCode();
            setStatusCode(statusCode);
            JSONObject json = getHandler().getJson();
            if (json != null) {
                switch (statusCode) {
                    case HttpStatus.SC_OK:
                        total = json.getJSONObject("results").getInt("total_calorie");
                        break;
                    case HttpStatus.SC_UNAUTHORIZED:
                        ErrorReporter.error("GetTotal", json.getString("message"));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return total;
    }
}
