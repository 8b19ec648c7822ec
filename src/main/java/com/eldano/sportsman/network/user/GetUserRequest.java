/*
 * Loads one user's profile and turns the reply into a GetUserBack. parseUser reads the JSON and
 * status the inherited handler already holds. On 200 it fills the profile from "results" and keeps
 * any "settings" object for getSettings; on 401 it logs the server message. Every other outcome,
 * including a parse error, yields null.
 */
package com.eldano.sportsman.network.user;

import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.b.HeaderBuilder;
import com.eldano.sportsman.network.b.PathSegment;
import com.eldano.sportsman.util.ErrorReporter;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetUserRequest extends ApiRequest {
    /**
     * Set only by parseUser, and only when the reply carries settings; otherwise it keeps its
     * earlier value, which starts as null.
     */
    private JSONObject settings;
    private String userId;

    public GetUserRequest(String baseUrl, CountDownLatch latch, String userId) {
        super(baseUrl, latch);
        this.userId = userId;
    }

    public Header[] createHeaders() {
        return new HeaderBuilder().addSessionToken(getToken()).build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("users", userId).toString();
    }

    public JSONObject getSettings() {
        return this.settings;
    }

    public GetUserBack parseUser() {
        GetUserBack getUserBack = null;
        JSONObject userJo;
        try {
            userJo = getHandler().getJson();
            // The body is checked before the status, so with no JSON the status code is never
            // recorded.
            if (userJo == null) return getUserBack;

            int statusCode = getHandler().getStatusCode();
            setStatusCode(statusCode);
            switch (statusCode) {
                case HttpStatus.SC_OK:
                    userJo = userJo.getJSONObject("results");
                    // the user is only handed out once every field parsed
                    GetUserBack user = new GetUserBack();
                    // Description and location fall back to "" when absent; every other key is
                    // required, and a missing one throws.
                    user.description = userJo.optString("description", "");
                    user.fansCount = userJo.getString("fans_count");
                    user.followingCount = userJo.getString("following_count");
                    user.gender = userJo.getString("gender");
                    user.role = userJo.getInt("role");
                    user.location = userJo.optString("location");
                    user.name = userJo.getString("name");
                    user.likesCount = userJo.getString("likes_count");
                    user.userId = userJo.getString("user_id");
                    user.feedsCount = userJo.getString("feeds_count");
                    user.avatar = userJo.getString("avatar");
                    user.relation = userJo.getString("relation");
                    // Settings are stored only after all profile fields have parsed, so a failed
                    // parse leaves them untouched.
                    if (userJo.has("settings"))
                        settings = userJo.getJSONObject("settings");
                    getUserBack = user;
                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                    // userJo still holds the whole reply here, so the message is read from the
                    // top-level object.
                    ErrorReporter.error("GetUser", userJo.getString("message"));
                    break;
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return getUserBack;
    }
}
