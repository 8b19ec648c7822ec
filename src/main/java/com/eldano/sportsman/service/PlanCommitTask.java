/*
 * Uploads the local plan list and its order to the server as a PUT on a background worker.
 * uploadPlans() reads plan ids and types in sindex order, maps each numeric type to a label, and
 * waits on a latch until the request finishes. handleResult() clears the "plan" pending flag on
 * 200 and sets it otherwise. It then asks the service to schedule its next step and clears the
 * service's planTask field.
 */
package com.eldano.sportsman.service;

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

import org.json.JSONException;

@SuppressWarnings("unchecked")
class PlanCommitTask extends CocoTask {

    final CommitService service;

    public Object backgroundWork() {
        return uploadPlans();
    }

    public void callback(Object result) {
        handleResult((Integer) result);
    }

    PlanCommitTask(CommitService service) {
        this.service = service;
    }

    public void handleResult(Integer result) {
        super.callback(result);
        // The null check is needed because uploadPlans() returns null when an exception was
        // caught. That case is treated like any non-200 status.
        if (null != result && result == 200) {
            CommitService.getPendingExtras().remove("plan");
            this.service.scheduleNext();
        } else {
            CommitService.getPendingExtras().putBoolean("plan", true);
            this.service.scheduleNext();
        }
        this.service.planTask = null;
    }

    public Integer uploadPlans() {
        Uri uri = PlanColumns.contentUri;
        String[] projection = {
                "id",
                "type"
        };
        Cursor cursor = this.service.getContentResolver().query(uri, projection, null, null,
                "sindex ASC");
        PlanEntries entries = new PlanEntries();
        if (null != cursor && cursor.moveToFirst()) {
            do {
                String id = cursor.getString(0);
                int type = cursor.getInt(1);
                // Type 1 maps to "long", 2 to "group", and every other value, 0 included, to
                // "short". Each loop pass adds one type and one id, so the two lists stay aligned
                // by position.
                if (type == 1) {
                    entries.addType("long");
                } else if (type == 2) {
                    entries.addType("group");
                } else {
                    entries.addType("short");
                }
                entries.addId(id);
            } while (cursor.moveToNext());
        }

        // There is no early return, so an empty table or a null cursor still sends a request with
        // an empty entry list.
        CursorUtils.closeCursor(cursor);
        // Stays null if building or sending the request throws, or if the wait is interrupted.
        Integer result = null;

        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector conn = new ApiConnector();
        final PutPlanRequest request = new PutPlanRequest("https://api.fitness.example:443/v2",
                latch);
        conn.setHeaders(request.createHeaders());
        try {
            conn.enqueue(
                    request.buildUrl(null), request.buildBody(entries),
                    HttpMethod.HttpPut,
                    request.getHandler());
            latch.await();
            result = request.getResult();
        } catch (IOException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        }
        return result;
    }
}
