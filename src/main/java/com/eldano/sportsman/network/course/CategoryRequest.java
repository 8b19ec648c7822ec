/*
 * Fetches course categories and turns the JSON reply into a SparseArray of CourseCategory keyed by
 * position. Parsing reads the status code and JSON held by the inherited handler after the call,
 * then records the code on the request. Any outcome other than a well-formed 200 reply yields
 * null.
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

public class CategoryRequest extends ApiRequest {
    /**
     * 创建一个请求
     *
     * @param baseUrl 前半部分URL
     * @param latch 同步锁
     */
    public CategoryRequest(String baseUrl, CountDownLatch latch) {
        super(baseUrl, latch);
    }

    @Override
    protected String getPath() {
        // The path is built from the two segments courses and type/ios; how they join is up to
        // PathSegment.toString.
        return new PathSegment("courses","type/ios").toString();
    }

    /**
     * 解析课程分类
     * @return 课程列表
     */
    public SparseArray parseCategories() {
        SparseArray ret = null;
        try {
            // The status code is stored before the body is examined, so it is recorded even when
            // parsing yields null.
            int responseCode = getHandler().getStatusCode();
            setStatusCode(responseCode);
            final JSONObject response = getHandler().getJson();
            if (response != null) {
                switch (responseCode) {
                    case HttpStatus.SC_OK:
                        // Every field read with getInt or getString is required. One missing key
                        // throws JSONException, which is reported; the whole list is discarded and
                        // null is returned.
                        final JSONArray categoryArray = response.getJSONArray("results");
                        final int count = categoryArray.length();
                        final SparseArray<CourseCategory> categories = new SparseArray<CourseCategory>(count);
                        for (int i = 0; i < count; ++i) {
                            final JSONObject category = categoryArray.getJSONObject(i);
                            final CourseCategory courseCategory =
                                new CourseCategory();
                            courseCategory.type = category.getInt("type");
                            courseCategory.mode = category.getInt("mode");
                            courseCategory.cover = category.getString("cover");
                            courseCategory.id = category.getString("id");
                            courseCategory.name = category.getString("name");

                            // append keys each entry by its array index, 0 to count-1, in
                            // increasing order, so the SparseArray stays sorted and works like a
                            // list.
                            categories.append(i, courseCategory);
                        }

                        ret = categories;
                        break;

                    // For 304 and 401, only the server's message is logged and null is returned.
                    // Other codes, such as 404, fall through silently.
                    case HttpStatus.SC_NOT_MODIFIED:
                    case HttpStatus.SC_UNAUTHORIZED:
                        ErrorReporter.log("GetCourses", response.getString("message"));
                        break;

                }
            }
        } catch (JSONException je) {
            ErrorReporter.report(je);
        }
        return ret;
    }

    public Header[] buildHeaders() {
        // The ETag goes out together with the session token; a 304 reply is among the codes
        // parseCategories handles.
        return new HeaderBuilder().addETag(getETag()).addSessionToken(getToken()).build();
    }
}
