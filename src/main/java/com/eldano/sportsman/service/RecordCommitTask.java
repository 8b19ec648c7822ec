/*
 * Uploads workout records not yet sent and, on success, deletes them locally and starts fresh
 * syncs. uploadRecords() runs on the background worker, collects rows with status 0 and type below
 * 100 into the records field, and POSTs them, waiting on a latch for the response. handleResult()
 * reuses that same list: on 200 it deletes each uploaded id from the records table and starts
 * record and total syncs; otherwise it marks "record" pending. In every case the service schedules
 * its next step and its recordTask field is cleared.
 */
package com.eldano.sportsman.service;

import android.database.Cursor;
import android.net.Uri;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.data.RecordsColumns;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.d.CreateRecordsRequest;
import com.eldano.sportsman.network.d.RecordItem;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.ErrorReporter;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

@SuppressWarnings("unchecked")
class RecordCommitTask extends CocoTask {

    final CommitService service;

    /**
     * Written by uploadRecords() and read by handleResult(), so handleResult() depends on
     * uploadRecords() having run first on the same instance.
     */
    List<RecordItem> records;

    public Object backgroundWork() {
        return uploadRecords();
    }

    public void callback(Object result) {
        handleResult((Integer) result);
    }

    RecordCommitTask(CommitService service) {
        this.service = service;
    }

    public void handleResult(Integer result) {
        super.callback(result);
        // A null result means an exception was caught during the upload and counts as a failure.
        if (null != result && result == 200) {

            try {
                // An empty list means the 200 was produced without any request, so nothing is
                // deleted and no sync is started.
                if (records.size() > 0) {
                    Uri uri = RecordsColumns.CONTENT_URI;
                    for (RecordItem item : records) {
                        String where = "id=?";
                        String[] whereArgs = new String[]{
                                item.getId()
                        };
                        // Rows are deleted one id at a time. If one delete throws, the remaining
                        // rows stay in the table and startRecordSync is skipped, but the pending
                        // flag is still cleared and the total sync still starts.
                        this.service.getContentResolver().delete(uri, where, whereArgs);
                    }
                    SyncService.startRecordSync(this.service.getApplicationContext());
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }

            CommitService.getPendingExtras().remove("record");
            if (records.size() > 0) {
                SyncService.startTotalSync(this.service.getApplicationContext());
            }

            this.service.scheduleNext();
        } else {
            CommitService.getPendingExtras().putBoolean("record", true);
            this.service.scheduleNext();
        }
        this.service.recordTask = null;
    }

    public Integer uploadRecords() {
        Uri uri = RecordsColumns.CONTENT_URI;
        String[] projection = {
                "id",
                "datetime",
                "duration",
                "calorie",
                "type"
        };
        // Selects the rows this task uploads. Rows with type 100 or more are never sent from here.
        String where = "status=0 AND type<100";
        Cursor cursor = this.service.getContentResolver().query(uri, projection, where, null, null);

        this.records = new LinkedList<>();
        if (null != cursor && cursor.moveToFirst()) {
            do {
                RecordItem r = new RecordItem();
                String id = cursor.getString(0);
                long datetime = cursor.getLong(1);
                int duration = cursor.getInt(2);
                int calorie = cursor.getInt(3);
                r.setCalorie(calorie);
                r.setDuration(duration);
                r.setId(id);
                r.setCreatedAt(datetime);
                r.setType(cursor.getInt(4));
                this.records.add(r);
            } while (cursor.moveToNext());
        }
        CursorUtils.closeCursor(cursor);

        Integer result = null;

        // With nothing to send, 200 is returned without a network call, so handleResult() clears
        // the pending flag.
        if (this.records.size() == 0) {
            result = 200;
        } else {
            CountDownLatch latch = new CountDownLatch(1);
            ApiConnector conn = new ApiConnector();
            final CreateRecordsRequest request = new CreateRecordsRequest("https://api.fitness.example:443/v2",
                    latch);
            conn.setHeaders(request.getHeaders());
            try {
                conn.enqueue(
                        request.buildUrl(null), request.buildBody(this.records),
                        HttpMethod.HttpPost,
                        request.getHandler());

                latch.await();
                // Read only after the latch is released. An exception before this line leaves
                // result null.
                result = request.parseResponse();
            } catch (IOException e) {
                ErrorReporter.report(e);
            } catch (JSONException e) {
                ErrorReporter.report(e);
            } catch (InterruptedException e) {
                ErrorReporter.report(e);
            }
        }
        return result;
    }
}
