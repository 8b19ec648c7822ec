/*
 * Fetches one user's plans and turns the reply into PlanBack objects. createHeaders sends the ETag
 * and session token, getPath names the user, and parsePlans reads the status and JSON already held
 * by the inherited handler. A 200 reply gives the full list and a 401 logs the server message. Any
 * other status, a missing body or a parse error gives null.
 */
package com.eldano.sportsman.network.plan;

import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.b.HeaderBuilder;
import com.eldano.sportsman.network.b.PathSegment;
import com.eldano.sportsman.util.ErrorReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlanListRequest extends ApiRequest {

    private String userId;

    public PlanListRequest(String baseUrl, CountDownLatch latch, String userId) {
        super(baseUrl, latch);
        this.userId = userId;
    }

    public Header[] createHeaders() {
        // The string passed to setETag goes to addETag as a header, not into the URL. The
        // URL comes from getPath.
        return new HeaderBuilder().addETag(getETag()).addSessionToken(getToken()).build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("plans", userId).toString();
    }

    public List parsePlans() {
        List<PlanBack> planList = null;
        try {
            int statusCode = getHandler().getStatusCode();
            setStatusCode(statusCode);
            JSONObject resp = getHandler().getJson();
            // A reply with no JSON body still has its status recorded, but null comes back.
            if (resp == null) return planList;

            switch (statusCode) {
                case HttpStatus.SC_OK:
                    // the list is only handed out once every entry parsed
                    List<PlanBack> plans = new ArrayList<>();
                    JSONArray planArr = resp.getJSONArray("results");
                    int len = planArr.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject planJo = planArr.getJSONObject(i);
                        PlanBack pb = new PlanBack();
                        String type = planJo.getString("type");

                        // A "long" plan gets type 1 and a "group" plan gets type 2; both read
                        // "duration" and "cover" directly.
                        if ("long".equals(type)) {
                            pb.setType(1);
                            pb.setDuration(planJo.getInt("duration"));
                            pb.setCover(planJo.getString("cover"));
                        } else if ("group".equals(type)) {
                            pb.setType(2);
                            pb.setDuration(planJo.getInt("duration"));
                            pb.setCover(planJo.getString("cover"));
                        } else {
                            // Any other type gets 0, takes the first element of
                            // "exercise_duration" as the duration and "thumbnail" as the cover.
                            // For example, exercise_duration [300, 600] gives a duration of 300.
                            // An empty array throws and drops the whole list.
                            JSONArray ja = planJo.getJSONArray("exercise_duration");
                            pb.setDuration(ja.getInt(0));
                            pb.setType(0);
                            pb.setCover(planJo.getString("thumbnail"));
                        }

                        // Calorie, description, name and id are read the same way for every type,
                        // and each one is required.
                        pb.setCalorie(planJo.getInt("calorie"));
                        pb.setDescription(planJo.getString("description"));
                        pb.setName(planJo.getString("name"));
                        // Video is optional and becomes "" when absent.
                        pb.setVideo(planJo.optString("video", ""));
                        pb.setId(planJo.getString("id"));
                        plans.add(pb);
                    }
                    planList = plans;
                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                    ErrorReporter.error("GetPlan", resp.getString("message"));
                    break;
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return planList;
    }
}
