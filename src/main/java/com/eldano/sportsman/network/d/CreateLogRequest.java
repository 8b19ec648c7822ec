/*
 * Posts a single activity log to /log: buildBody turns a LogEntry into JSON, getHeaders adds the
 * session token, and parseResponse copies the handler's status, mapping 201 to 200 and anything
 * else to 400.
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
 * /log
 */
public class CreateLogRequest extends ApiRequest {
    public CreateLogRequest(String baseUrl, CountDownLatch latch) {
        super(baseUrl, latch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("log", null).toString();
    }

    /**
     * 解析返回结果
     */
    public Integer parseResponse() {
        try {
            final int statusCode = getHandler().getStatusCode();
            setStatusCode(statusCode);
            switch (statusCode) {
                case HttpStatus.SC_CREATED:
                    return HttpStatus.SC_OK;
                case HttpStatus.SC_BAD_REQUEST:
                    // A 400 body lacking message throws JSONException, which is reported before
                    // falling through to 400.
                    if (getHandler().getJson() != null)
                        ErrorReporter.error("CreateLog", getHandler().getJson().getString("message"));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return HttpStatus.SC_BAD_REQUEST;
    }

    public String buildBody(LogEntry entry) throws JSONException {
        JSONObject json = new JSONObject();
        // created_at is the time the body is built, in milliseconds, and duration converts minutes
        // to seconds, e.g. 30 minutes sends 1800.
        json.put("id", entry.id).put("created_at", System.currentTimeMillis()).put("calorie", entry.calorie).put("duration", entry.minutes*60).put("type", "log").put("name", entry.name);
        // At most one measure is sent and distance wins: distance 5 with count 20 sends only
        // distance; distance 0 with count 20 sends count; both zero or below sends neither.
        if (entry.distance > 0) {
            json.put("distance", entry.distance);
        } else if (entry.count > 0) {
            json.put("count", entry.count);
        }

        return json.toString();
    }

    public Header[] getHeaders() {
        return new HeaderBuilder().addSessionToken(getToken()).build();
    }
}
