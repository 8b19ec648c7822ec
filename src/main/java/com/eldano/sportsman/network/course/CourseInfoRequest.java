/*
 * Fetches one long course by id and maps the results object of a 200 reply to a CourseDetail. It
 * records the handler's status code first and logs the server message on 401. Any other code, a
 * null body or a JSON error yields null. The request headers carry only the session token.
 */
package com.eldano.sportsman.network.course;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.b.HeaderBuilder;
import com.eldano.sportsman.network.b.PathSegment;
import com.eldano.sportsman.util.ErrorReporter;

public final class CourseInfoRequest extends ApiRequest {

    /**
     * Supplies the item segment of the path; set once in the constructor.
     */
    private String courseId;

    /**
     * 创建一个请求
     *
     * @param baseUrl  前半部分URL
     * @param latch    同步锁
     * @param courseId course id
     */
    public CourseInfoRequest(String baseUrl, CountDownLatch latch, String courseId) {
        super(baseUrl, latch);
        this.courseId = courseId;
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder().addSessionToken(getToken()).build();
    }

    @Override
    protected String getPath() {
        final PathSegment result = new PathSegment("courses", "long");
        // The path chains courses/long with an item segment for the course id, the same shape
        // CourseGroupRequest uses under group.
        result.setNext(new PathSegment("item", courseId));
        return result.toString();
    }

    /**
     * 解析课程详情
     * @return 课程详情
     */
    public CourseDetail parseCourseInfo() {
        CourseDetail courseDetail = null;
        try {
            int responseCode = getHandler().getStatusCode();
            // The status code is recorded before the body check, so it is kept even when null is
            // returned.
            setStatusCode(responseCode);
            final JSONObject response = getHandler().getJson();
            if (response != null) {
                switch (responseCode) {
                    case HttpStatus.SC_OK:
                        final JSONObject item = response.getJSONObject("results");
                        final CourseDetail detail = new CourseDetail();
                        // description is optional. Every other key is read with getInt or
                        // getString and must be present; a missing one throws JSONException, which
                        // is reported and leaves courseDetail null.
                        detail.description = item.optString("description");
                        // The difficulty key is stored in the field named lever.
                        detail.lever = item.getInt("difficulty");
                        detail.equipment = item.getString("equipment");
                        detail.duration = item.getInt("duration");
                        detail.name = item.getString("name");
                        detail.calorie = item.getInt("calorie");
                        detail.video = item.getString("video");
                        detail.coachAvatar = item.getString("coach_avatar");
                        detail.coachName = item.getString("coach_name");
                        detail.coachId = item.getString("coach_id");
                        detail.coachDescription = item.getString("coach_description");
                        detail.thumbnail = item.getString("thumbnail");
                        detail.image = item.getString("image");
                        detail.cover = item.getString("cover");
                        detail.coachRole = item.getInt("coach_role");

                        // courseDetail is assigned only after all fields parse, so a half-filled
                        // detail never escapes.
                        courseDetail = detail;
                        break;

                    case HttpStatus.SC_UNAUTHORIZED:
                        // Reading message throws JSONException when the key is absent; that is
                        // reported like any other parse error.
                        ErrorReporter.log("GetCourseInfo", response.getString("message"));
                        break;
                }
            }
        } catch (JSONException je) {
            ErrorReporter.report(je);
        }
        return courseDetail;
    }
}
