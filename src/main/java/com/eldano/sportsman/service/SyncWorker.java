/*
 * Performs the blocking network fetches behind SyncTask and stores their results locally. Each
 * fetch builds a request, enqueues it on a new ApiConnector, waits on a latch until the response
 * is in, then parses it. The user profile goes into preferences; the plan list replaces the plan
 * table and writes course or section rows; today's records update plan rows or add record-log
 * rows; the total goes into the "total" preference. The caller sets the etag before fetchPlans(),
 * which sends it with the request.
 */
package com.eldano.sportsman.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.data.CoursesColumns;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.data.RecordLogColumns;
import com.eldano.sportsman.data.SectionsColumns;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.AsyncRequest;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.b.KeyValuePath;
import com.eldano.sportsman.network.d.GetRecordRequest;
import com.eldano.sportsman.network.d.GetTotalRequest;
import com.eldano.sportsman.network.d.RecordItem;
import com.eldano.sportsman.network.d.RecordSummary;
import com.eldano.sportsman.network.plan.PlanBack;
import com.eldano.sportsman.network.plan.PlanListRequest;
import com.eldano.sportsman.network.user.GetUserBack;
import com.eldano.sportsman.network.user.GetUserRequest;
import com.eldano.sportsman.util.DateUtils2;
import com.eldano.sportsman.util.ErrorReporter;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class SyncWorker {

    final SyncService service;

    private String etag;

    private String lastModify;

    private String offset;

    SyncWorker(SyncService service) {
        this.service = service;
    }

    /**
     * Handle returned by enqueue in fetchUser(), fetchPlans() and fetchRecords(). cancelRequest()
     * uses it to abort the call in flight.
     */
    private AsyncRequest request;

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    /**
     * The field is cleared after cancelling, so a second call does nothing.
     */
    protected void cancelRequest() {
        if (null != this.request) {
            this.request.cancel();
            this.request = null;
        }
    }

    public Bundle fetchUser() {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector conn = new ApiConnector();
        GetUserRequest request = new GetUserRequest("https://api.fitness.example:443/v1", latch,
                MyApplication.getInstance().getUid());
        conn.setHeaders(request.createHeaders());
        try {
            this.request = conn.enqueue(request.buildUrl(null), null, HttpMethod.HttpGet,
                    request.getHandler());
            // Blocks until the latch passed to the request is counted down, which means the
            // handler has the response.
            latch.await();
            GetUserBack user = request.parseUser();
            // A null user skips all caching, and the method returns null just as it does after an
            // exception.
            if (null != user) {
                final Bundle data = new Bundle();
                data.putParcelable("result", user);
                // Caches the raw "results" object of the response JSON under "userinfo". Settings
                // are saved only when the response carried them.
                MyApplication.getInstance().putUserPref("userinfo", request.getHandler().getJson().optJSONObject("results").toString());
                if (null != request.getSettings()) {
                    MyApplication.getInstance().saveSettings(request.getSettings());
                }
                return data;
            }
        } catch (IOException | InterruptedException e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    public Bundle fetchPlans() {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector conn = new ApiConnector();
        PlanListRequest request = new PlanListRequest("https://api.fitness.example:443/v2", latch,
                MyApplication.getInstance().getUid());
        request.setETag(etag);
        conn.setHeaders(request.createHeaders());
        try {
            this.request = conn.enqueue(request.buildUrl(null), null, HttpMethod.HttpGet,
                    request.getHandler());
            latch.await();
            // Only 200 and 1007 are handled. Any other status leaves the tables and the stored
            // etag untouched and returns null.
            switch (request.getHandler().getStatusCode()) {
                case 200:
                    List<PlanBack> plans = request.parsePlans();
                    if (null != plans) {
                        this.savePlans(plans);
                    }
                    String newEtag = request.getHandler().getHeader("ETag");
                    // The new ETag is saved even when parsing produced no plans, so the next
                    // request sends it.
                    MyApplication.getInstance().putUserPref("etagplan", newEtag);
                    break;

                case 1007:
                    // Status 1007 is passed up as an "error" entry, which SyncTask checks for
                    // action 1.
                    Bundle data = new Bundle();
                    data.putInt("error", 1007);
                    return data;
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    /**
     * Replaces the plan table with the server list. Local rows whose id is not in the list are
     * deleted, then all received rows are bulk-inserted. Each plan also gets a course row, or a
     * section row when its type is 0, carrying its calorie and video. An empty list clears the
     * whole plan table. Either way a record sync is started afterwards.
     */
    private void savePlans(List<PlanBack> plans) {
        ContentResolver resolver = this.service.getContentResolver();
        final int size = plans.size();
        if (size > 0) {
            ContentValues[] values = new ContentValues[size];
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            int sindex = 0;
            for (int i = 0; i < size; i++) {
                PlanBack plan = plans.get(i);
                ContentValues planVal = new ContentValues();
                planVal.put("id", plan.getId());
                planVal.put("name", plan.getName());
                planVal.put("type", plan.getType());
                planVal.put("cover", plan.getCover());
                planVal.put("video", plan.getVideo());
                // Every type 1 plan gets sindex 0, while other plans are numbered 0, 1, 2 and so
                // on in list order. For example, types [1, 2, 1, 0] get sindex 0, 0, 0, 1.
                if (plan.getType() == 1) {
                    planVal.put("sindex", 0);
                } else {
                    planVal.put("sindex", sindex);
                    sindex++;
                }
                values[i] = planVal;
                // Builds an escaped, quoted id list for the NOT IN clause, such as ('a','b',) for
                // ids a and b. The trailing comma is removed after the loop.
                DatabaseUtils.appendEscapedSQLString(builder, String.valueOf(plan.getId()));
                builder.append(",");
                Uri uri = CoursesColumns.contentUri;
                if (plan.getType() == 0) {
                    uri = SectionsColumns.CONTENT_URI;
                }
                ContentValues courseVal = new ContentValues();
                courseVal.put("id", plan.getId());
                courseVal.put("calorie", plan.getCalorie());
                courseVal.put("video", plan.getVideo());
                // Course or section rows are inserted one per plan inside the loop, while plan
                // rows are written together in one bulkInsert after it.
                resolver.insert(uri, courseVal);
            }
            // size > 0 guarantees at least one id, so the finished list is never empty
            // parentheses.
            builder.deleteCharAt(builder.length() - 1);
            builder.append(")");

            String where = "id NOT IN " +  builder.toString();
            // Removes local plans the server no longer lists before inserting the received set.
            resolver.delete(PlanColumns.contentUri, where, null);
            resolver.bulkInsert(PlanColumns.contentUri, values);
        } else {
            resolver.delete(PlanColumns.contentUri, null, null);
        }
        SyncService.startRecordSync(this.service.getApplicationContext());
    }

    /**
     * Applies today's records from the summary stored at key 0; other keys are not read. Items
     * with zero or negative duration are skipped. For items of type below 100, calorie, duration
     * and date overwrite the plan row with the same id. Items of type 100 or more are summed per
     * id within this call and inserted into the record log, each row carrying the running total:
     * two items for id x with calories 30 and 20 insert rows with 30 and then 50.
     */
    private void saveRecords(SparseArray<RecordSummary> records) {
        if (records.size() > 0) {
            ArrayMap<String, Integer> calories = new ArrayMap<>();
            ArrayMap<String, Integer> durations = new ArrayMap<>();
            RecordSummary summary = records.get(0);
            List<RecordItem> items = summary.getItems();
            Uri uri = PlanColumns.contentUri;
            // The stored date is the device's current day in yyyy-MM-dd form, not a date taken
            // from the record.
            final String today = DateUtils2.format(System.currentTimeMillis(),
                    "yyyy-MM-dd");
            for (RecordItem item : items) {
                if (item.getDuration() > 0) {
                    ContentValues row = new ContentValues();
                    String planid = item.getId();
                    int calorie = item.getCalorie();
                    int duration = item.getDuration();
                    String where = "id=?";

                    row.put("date", today);
                    if (item.getType() < 100) {
                        row.put("calorie", calorie);
                        row.put("duration", duration);
                        this.service.getContentResolver().update(uri, row, where,
                                new String[]{
                                        planid
                                });
                    } else {
                        Uri u = RecordLogColumns.CONTENT_URI;
                        if (calories.containsKey(planid)) {
                            calorie += calories.get(planid);
                            duration += durations.get(planid);
                        }
                        calories.put(planid, calorie);
                        durations.put(planid, duration);
                        row.put("calorie", calorie);
                        row.put("id", planid);
                        row.put("duration", duration);
                        this.service.getContentResolver().insert(u, row);
                    }
                }
            }
        }
    }

    /**
     * 获取当天记录
     */
    public Bundle fetchRecords() {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector conn = new ApiConnector();
        GetRecordRequest request = new GetRecordRequest("https://api.fitness.example:443/v3", latch,
                MyApplication.getInstance().getUid());
        conn.setHeaders(request.getHeaders());

        try {
            // Both the from and to parameters carry today's device date in yyyyMMdd form, chained
            // so that "to" follows "from", which limits the query to one day.
            String today = DateUtils2.format(System.currentTimeMillis(), "yyyyMMdd");
            KeyValuePath param = new KeyValuePath("from", today, "?");
            KeyValuePath que = new KeyValuePath("to", today, "&");
            param.setNext(que);
            this.request = conn.enqueue(request.buildUrl(param), null, HttpMethod.HttpGet,
                    request.getHandler());
            latch.await();
            final SparseArray<RecordSummary> records = request.parseRecords();
            if (null != records) {
                this.saveRecords(records);
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        }
        // Always returns null. Results reach callers only through the content provider writes made
        // in saveRecords().
        return null;
    }

    public Bundle fetchTotal() {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector conn = new ApiConnector();
        GetTotalRequest request = new GetTotalRequest("https://api.fitness.example:443/v3", latch,
                MyApplication.getInstance().getUid());
        conn.setHeaders(request.getHeaders());

        try {
            conn.enqueue(request.buildUrl(null), null, HttpMethod.HttpGet, request.getHandler());
            latch.await();
            Integer total = request.parseTotal();
            if (null != total) {
                // A null total leaves the stored "total" unchanged. The final catch reports any
                // other runtime failure from parsing or saving.
                MyApplication.getInstance().getUserPrefs().edit().putInt("total", total).commit();
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return null;
    }
}
