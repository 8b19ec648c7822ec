/*
 * Sends a user's chosen plans to the "plans" endpoint and reports whether the server accepted
 * them. buildBody turns a PlanEntries into {"plan": [{"id", "type"}, ...]}, and createHeaders
 * attaches the session token stored in this object. getResult maps a 201 reply to 200 and
 * everything else to 400, logging the server message on a 400.
 */
package com.eldano.sportsman.network.plan;

import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.b.HeaderBuilder;
import com.eldano.sportsman.network.b.PathSegment;
import com.eldano.sportsman.util.ErrorReporter;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PutPlanRequest extends ApiRequest {

    /**
     * Fixed at construction and used for every header this request builds.
     */
    private String token;

    public PutPlanRequest(String baseUrl, CountDownLatch latch) {
        super(baseUrl, latch);
        // Takes the value getToken returns at construction time; a later change to that value is
        // not picked up.
        token = getToken();
    }

    public PutPlanRequest(String baseUrl, CountDownLatch latch, String token) {
        super(baseUrl, latch);
        this.token = token;
    }

    public Header[] createHeaders() {
        return new HeaderBuilder().addSessionToken(token).build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("plans", null).toString();
    }

    public String buildBody(PlanEntries entries) throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        Iterator ids = entries.getIds().iterator();
        Iterator types = entries.getTypes().iterator();
        // Pairing stops at the shorter list. For example, ids [a, b, c] with types [x, y] give two
        // entries, and c is dropped.
        while (ids.hasNext() && types.hasNext()) {
            String id = (String) ids.next();
            String type = (String) types.next();
            JSONObject jo = new JSONObject().put("id", id).put("type", type);
            array.put(jo);
        }
        json.put("plan", array);
        return json.toString();
    }

    public Integer getResult() {
        int response = HttpStatus.SC_BAD_REQUEST;
        try {
            int statusCode = getHandler().getStatusCode();
            setStatusCode(statusCode);
            switch (statusCode) {
                case HttpStatus.SC_CREATED:
                    response = HttpStatus.SC_OK;
                    break;
                case HttpStatus.SC_BAD_REQUEST:
                    JSONObject json = getHandler().getJson();
                    if (json != null)
                        ErrorReporter.error("PutPlan", json.getString("message"));
                    break;
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return response;
    }

}
