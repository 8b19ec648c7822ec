/*
 * Fetches the log types from /log/type and turns the results array into LogItem objects;
 * getHeaders sends the stored ETag ahead of the session token, and parseLogs copies the handler's
 * status and returns the list only for a 200 with a JSON body.
 */
package com.eldano.sportsman.network.d;

import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.b.HeaderBuilder;
import com.eldano.sportsman.network.b.PathSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * /log/type
 */
public class GetLogRequest extends ApiRequest {
    public GetLogRequest(String baseUrl, CountDownLatch latch) {
        super(baseUrl, latch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("log", "type").toString();
    }

    public List parseLogs() {
        List list = null;
        // Returns null for a missing body, any status other than 200, or a JSON error anywhere,
        // since list is assigned only after every item has parsed; a 401 also logs the server
        // message.
        try {
            final int statusCode = getHandler().getStatusCode();
            setStatusCode(statusCode);
            JSONObject json = getHandler().getJson();
            if (json != null) {
                switch (statusCode) {
                    case HttpStatus.SC_OK: {
                        List logs = new ArrayList();
                        JSONArray array = json.getJSONArray("results");
                        for (int i = 0, length = array.length(); i < length; i++) {
                            JSONObject item = array.getJSONObject(i);
                            LogItem log = new LogItem();
                            log.id = item.getString("id");
                            log.name = item.getString("name");
                            log.icon = item.getString("icon");
                            // calorie is read as a string and parsed, e.g. "12.5" gives 12.5f;
                            // text that is not a number throws NumberFormatException, which the
                            // JSONException handler does not catch.
                            log.calorie = Float.parseFloat(item.getString("calorie"));
                            // fields is kept as the raw JSONArray for callers to read.
                            log.fields = item.getJSONArray("fields");
                            logs.add(log);
                        }
                        list = logs;
                        break;
                    }
                    case HttpStatus.SC_UNAUTHORIZED:
                        ErrorReporter.error("GetLog", json.getString("message"));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return list;
    }


    public Header[] getHeaders() {
        // The stored ETag is sent, followed by the session token.
        return new HeaderBuilder().addETag(getETag()).addSessionToken(getToken()).build();
    }
}
