/*
 * Fetches the long courses matching a query value and maps a 200 reply's results array to a List
 * of CourseBrief in server order. Status handling matches the other course requests: the code is
 * recorded first, 304 and 401 log the server message, and all other outcomes return null.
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

public class CourseListRequest extends ApiRequest {

    /**
     * The query value placed in the list/ios segment of the path; set once by the constructor.
     */
    private String listParam;

    /**
     * 课程列表请求
     *
     * @param baseUrl   前半部分URL
     * @param latch     同步锁
     * @param listParam 查询条件
     */
    public CourseListRequest(String baseUrl, CountDownLatch latch, String listParam) {
        super(baseUrl, latch);
        this.listParam = listParam;
    }

    public Header[] buildHeaders() {
        // Only the session token header is sent, with no ETag, unlike CategoryRequest.
        return new HeaderBuilder().addSessionToken(getToken()).build();

    }

    @Override
    protected String getPath() {
        PathSegment result = new PathSegment("courses", "long");
        // The second segment pairs list/ios with listParam, so the query comes after courses/long.
        result.setNext(new PathSegment("list/ios", listParam));
        return result.toString();
    }

    /**
     * 解析课程列表
     *
     * @return 课程列表，失败时返回null
     */
    public List parseCourseList() {
        List<CourseBrief> courseList = null;
        try {
            int responseCode = getHandler().getStatusCode();
            setStatusCode(responseCode);
            final JSONObject response = getHandler().getJson();
            if (response != null) {
                switch (responseCode) {
                    case HttpStatus.SC_OK:
                        final JSONArray courseArray = response.getJSONArray("results");
                        final int count = courseArray.length();
                        // The capacity is sized to the array length. An empty results array yields
                        // an empty list, not null.
                        final List<CourseBrief> courses = new ArrayList<CourseBrief>(count);
                        for (int i = 0; i < count; ++i) {
                            final JSONObject course = courseArray.getJSONObject(i);
                            final CourseBrief courseBrief = new CourseBrief();
                            // All five keys are required. A missing key in any element throws
                            // JSONException, which is reported and drops the whole list, so
                            // callers get null, never a partial list.
                            courseBrief.calorie = course.getInt("calorie");
                            courseBrief.cover = course.getString("cover");
                            courseBrief.duration = course.getInt("duration");
                            courseBrief.id = course.getString("id");
                            courseBrief.name = course.getString("name");

                            courses.add(courseBrief);
                        }
                        courseList = courses;
                        break;

                    // A 304 is only logged and no cached list is returned, so callers see null in
                    // that case too.
                    case HttpStatus.SC_NOT_MODIFIED:
                    case HttpStatus.SC_UNAUTHORIZED:
                        ErrorReporter.log("GetCourseList", response.getString("message"));
                        break;

                }
            }
        } catch (JSONException je) {
            ErrorReporter.report(je);
        }

        return courseList;
    }
}
