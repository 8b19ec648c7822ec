/*
 * Removes one course from the plan by first uploading the plan without it and only then deleting
 * its local row. backgroundWork runs syncPlan, which reads every local plan row in sindex order,
 * skips the excluded id, PUTs the rest and blocks until the request's latch is released. callback
 * passes the status to onSynced, which deletes the row only on HTTP 200.
 */
package com.eldano.sportsman.ui.home;

import android.database.Cursor;
import android.net.Uri;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.plan.PlanEntries;
import com.eldano.sportsman.network.plan.PutPlanRequest;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.ErrorReporter;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpStatus;
import org.json.JSONException;

class RemoveCourseTask extends CocoTask {

    final HomeListFragment fragment;

    private String excludedId;

    RemoveCourseTask(HomeListFragment fragment, String excludedId) {
        this.fragment = fragment;
        this.excludedId = excludedId;
    }

    @Override
    public Object backgroundWork() {
        return syncPlan();
    }

    @Override
    public void callback(Object result) {
        onSynced((Integer) result);
    }

    public void onSynced(Integer statusCode) {
        super.callback(statusCode);
        // Any other status, including the 400 that syncPlan returns on an exception, leaves the
        // local row in place.
        if (statusCode != null && statusCode == HttpStatus.SC_OK) {
            Uri uri = PlanColumns.contentUri;
            // Observers of the plan URI are notified only when a row was actually deleted.
            if (fragment.context.getContentResolver().delete(uri, "id=?", new String[]{ excludedId }) > 0) {
                fragment.context.getContentResolver().notifyChange(uri, null);
            }
        }
    }

    /* Uploads the plan without the excluded course and returns the HTTP status. */
    public Integer syncPlan() {
        Uri uri = PlanColumns.contentUri;
        // Only id and type are needed; ordering by sindex keeps the uploaded order the same as the
        // local list.
        String[]  projection = { "id", "type" };
        Cursor cursor = fragment.context.getContentResolver().query(uri,
                projection, null, null, "sindex ASC");
        PlanEntries planEntries = new PlanEntries();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(0);
                    if (!id.equals(excludedId)) {
                        int type = cursor.getInt(1);
                        // Same type mapping as when the plan is seeded at login: 1 is long, 2 is
                        // group, anything else is short.
                        if (type == 1) {
                            planEntries.addType("long");
                        } else if (type == 2) {
                            planEntries.addType("group");
                        } else {
                            planEntries.addType("short");
                        }
                        planEntries.addId(id);
                    }
                } while (cursor.moveToNext());
            }
        }
        // Closed before the network call so the cursor is not held while waiting.
        CursorUtils.closeCursor(cursor);
        CountDownLatch doneSignal = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        PutPlanRequest putPlanRequest = new PutPlanRequest("https://api.fitness.example:443/v2", doneSignal);
        connector.setHeaders(putPlanRequest.createHeaders());
        try {
            connector.enqueue(putPlanRequest.buildUrl(null), putPlanRequest.buildBody(planEntries), HttpMethod.HttpPut, putPlanRequest.getHandler());
            // Waits with no timeout, so this thread stays blocked until the request's latch
            // reaches zero.
            doneSignal.await();
            return putPlanRequest.getResult();
        } catch (IOException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        }
        return HttpStatus.SC_BAD_REQUEST;
    }

}
