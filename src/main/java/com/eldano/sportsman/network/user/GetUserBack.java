/*
 * Parses a stored user JSON object into public fields and flattens the same fields into a Parcel.
 * fromJson requires only "name". Every other key falls back through optString or optInt, giving an
 * empty string or 0 when the key is absent. writeToParcel writes eleven strings and one int in
 * field order, and GetUserBackCreator must read them back in exactly that order and with those
 * types.
 */
package com.eldano.sportsman.network.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user as GET /users/{id} returns it. writeToParcel keeps GetUserBackCreator's field order.
 */
public class GetUserBack implements Parcelable {
    public String name;
    public String gender;
    public String location;
    public String description;
    /**
     * The counts stay strings because fromJson fills them through optString, so a missing count
     * reads as an empty string rather than 0.
     */
    public String followingCount;
    public String fansCount;
    public String userId;
    public String likesCount;
    public String feedsCount;
    public String avatar;
    public int role;
    public String relation;
    public static final Creator CREATOR = new GetUserBackCreator();

    /**
     * Reads the "results" object of GET /users/{id}, as stored in the "userinfo" pref; null for
     * null.
     */
    public static GetUserBack fromJson(String json) throws JSONException {
        // A null input returns null instead of throwing. Malformed text makes the JSONObject
        // constructor throw JSONException.
        if (json == null) return null;
        JSONObject jo = new JSONObject(json);
        GetUserBack user = new GetUserBack();
        // getString throws JSONException when "name" is missing, so a stored object without a name
        // cannot be read at all.
        user.name = jo.getString("name");
        user.gender = jo.optString("gender");
        user.location = jo.optString("location");
        user.description = jo.optString("description");
        user.followingCount = jo.optString("following_count");
        user.fansCount = jo.optString("fans_count");
        user.userId = jo.optString("user_id");
        user.likesCount = jo.optString("likes_count");
        user.feedsCount = jo.optString("feeds_count");
        user.avatar = jo.optString("avatar");
        // optInt gives 0 when role is absent or not numeric.
        user.role = jo.optInt("role");
        user.relation = jo.optString("relation");
        return user;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(gender);
        dest.writeString(location);
        dest.writeString(description);
        dest.writeString(followingCount);
        dest.writeString(fansCount);
        dest.writeString(userId);
        dest.writeString(likesCount);
        dest.writeString(feedsCount);
        dest.writeString(avatar);
        // role is the only int, written between avatar and relation. Moving it would shift what
        // the creator reads for every later field.
        dest.writeInt(role);
        dest.writeString(relation);
    }
}
