/*
 * Fetches the course groups matching a query value and returns them in a SparseArray of GroupItem
 * keyed by position. It returns null when the reply is not a usable 200. Status handling matches
 * the other course requests: the code is recorded, the message is logged on 304 or 401, and null
 * is returned otherwise.
 */
package com.eldano.sportsman.network.course;

import android.util.SparseArray;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.b.HeaderBuilder;
import com.eldano.sportsman.network.b.PathSegment;
import com.eldano.sportsman.util.ErrorReporter;

public class GroupListRequest extends ApiRequest {
    /**
     * The query value placed after list in the path; set once by the constructor.
     */
    private String listParam;

    /**
     * 创建一个请求
     *
     */
    public GroupListRequest(String baseUrl, CountDownLatch latch, String listParam) {
        super(baseUrl, latch);
        this.listParam = listParam;
    }

    @Override
    protected String getPath() {
        final PathSegment result = new PathSegment("courses", "group");
        // Chains a list segment carrying listParam after the courses/group segment.
        result.setNext(new PathSegment("list", listParam));
        return result.toString();
    }

    public SparseArray parseGroups() {
        SparseArray ret = null;
        try {
            int responseCode = getHandler().getStatusCode();
            setStatusCode(responseCode);

            final JSONObject response = getHandler().getJson();
            if (response != null) {
                switch (responseCode) {
                    case HttpStatus.SC_OK:
                        final JSONArray groupArray = response.getJSONArray("results");
                        final int count = groupArray.length();
                        final SparseArray<GroupItem> groups = new SparseArray<GroupItem>(count);
                        // Keys are the indexes 0 to count-1, appended in order, so groups.get(j)
                        // returns the j-th item of the reply.
                        for (int j = 0; j < count; ++j) {
                            JSONObject item = groupArray.getJSONObject(j);
                            final GroupItem groupItem = new GroupItem();
                            // cover, id and name are required. A missing key in any item throws
                            // JSONException, which is reported and makes the method return null.
                            groupItem.cover = item.getString("cover");
                            groupItem.id = item.getString("id");
                            groupItem.name = item.getString("name");

                            groups.append(j, groupItem);
                        }
                        ret = groups;
                        break;

                    case HttpStatus.SC_NOT_MODIFIED:
                    case HttpStatus.SC_UNAUTHORIZED:
                        ErrorReporter.log("GetGroupList", response.getString("message"));
                        break;

                }
            }
        } catch (JSONException je) {
            ErrorReporter.report(je);
        }
        return ret;
    }

    public Header[] buildHeaders() {
        // Only the session token header is sent.
        return new HeaderBuilder().addSessionToken(getToken()).build();
    }
}
