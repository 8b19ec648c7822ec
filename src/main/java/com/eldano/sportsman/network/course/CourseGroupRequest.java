/*
 * Fetches one course group by id and maps the JSON reply to an ActionDetail whose exercises list
 * holds one DownloadItem per video. The path combines a courses/group segment with an item segment
 * carrying the group id. Parsing first records the handler's status code and builds the detail
 * only for a 200 reply. A 401 logs the server message; any other code, a null body or a JSON error
 * gives null.
 */
package com.eldano.sportsman.network.course;

import java.util.ArrayList;
import java.util.List;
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

/**
 * 获取组详情
 */
public class CourseGroupRequest extends ApiRequest {
    /**
     * Set once by the constructor and used only to build the path; a null id is passed to
     * PathSegment as it is.
     */
    private String groupId;

    /**
     * 创建一个请求
     *
     * @param baseUrl 前半部分URL
     * @param latch   同步锁
     * @param groupId 组ID
     */
    public CourseGroupRequest(String baseUrl, CountDownLatch latch, String groupId) {
        super(baseUrl, latch);
        this.groupId = groupId;
    }

    @Override
    protected String getPath() {
        PathSegment result = new PathSegment("courses", "group");
        // The item segment is chained after the courses/group segment through setNext before
        // toString is called.
        result.setNext(new PathSegment("item", groupId));
        return result.toString();
    }

    public ActionDetail parseCourseGroup() {
        ActionDetail ret = null;
        try {
            int responseCode = getHandler().getStatusCode();
            setStatusCode(responseCode);

            final JSONObject response = getHandler().getJson();
            if (response != null) {
                switch (responseCode) {
                    case HttpStatus.SC_OK:
                        JSONObject groupDetail = response.getJSONObject("results");
                        final ActionDetail detail = new ActionDetail();
                        // optString lets description be absent. Every other getInt and getString
                        // call throws JSONException on a missing key; the exception is reported
                        // and the method returns null.
                        detail.description = groupDetail.optString("description");
                        // The difficulty key is stored in the field named lever.
                        detail.lever = groupDetail.getInt("difficulty");
                        detail.equipment = groupDetail.getString("equipment");
                        detail.duration = groupDetail.getInt("duration");
                        detail.name = groupDetail.getString("name");
                        detail.cover = groupDetail.getString("cover");
                        detail.coachId = groupDetail.getString("coach_id");
                        detail.coachRole = groupDetail.getInt("coach_role");
                        detail.restInterval = groupDetail.getInt("rest_interval");
                        detail.calorie = groupDetail.getInt("calorie");
                        detail.coachAvatar = groupDetail.getString("coach_avatar");
                        detail.coachName = groupDetail.getString("coach_name");
                        detail.coachDescription = groupDetail.getString("coach_description");
                        detail.thumbnail = groupDetail.getString("thumbnail");
                        detail.image = groupDetail.getString("image");
                        // Videos are read in array order, so exercises keeps the server's order.
                        // An empty array gives an empty list, not null.
                        final JSONArray videoArray = groupDetail.getJSONArray("videos");
                        final int count = videoArray.length();
                        final List<DownloadItem> scheduleItems = new ArrayList<DownloadItem>(count);
                        for (int i = 0; i < count; ++i) {
                            final JSONObject videoItem = videoArray.getJSONObject(i);
                            final DownloadItem item = new DownloadItem();
                            // count and duration default to 0, and equipment defaults to an empty
                            // value when absent. All other video keys are required, so one bad
                            // item voids the whole detail.
                            item.count = videoItem.optInt("count", 0);
                            item.video = videoItem.getString("video");
                            item.duration = videoItem.optInt("duration", 0);
                            item.videoDuration = videoItem.getInt("video_duration");
                            item.name = videoItem.getString("name");
                            item.description = videoItem.getString("description");
                            item.cover = videoItem.getString("cover");
                            item.lever = videoItem.getInt("difficulty");
                            item.equipment = videoItem.optString("equipment", "");
                            // The group key fills groupCount.
                            item.groupCount = videoItem.getInt("group");
                            item.bodyPart = videoItem.getString("body_part");
                            item.id = videoItem.getString("id");

                            scheduleItems.add(item);
                        }

                        // exercises is set only after every video has parsed, and ret only after
                        // that, so a partial detail is never returned.
                        detail.exercises = scheduleItems;
                        ret = detail;
                        break;

                    // A 304 is not handled here, so it returns null without logging.
                    case HttpStatus.SC_UNAUTHORIZED:
                        ErrorReporter.log("GetCourseInfo", response.getString("message"));
                        break;
                }
            }
        } catch (JSONException je) {
            ErrorReporter.report(je);
        }
        return ret;
    }

    public Header[] buildHeaders() {
        // Only the session token header is sent, with no ETag.
        return new HeaderBuilder().addSessionToken(getToken()).build();
    }
}
