/*
 * Uploads the push client id to the server on a background worker and records the outcome. pre()
 * reads the id first, backgroundWork() runs upload(), and callback() passes the resulting status
 * to handleResult(). upload() waits on a latch until the PUT completes. A 200 sets the "clientid"
 * user preference and clears the pending flag; any other status sets the flag so the upload stays
 * pending. Both paths ask the service to schedule its next step and clear its clientIdTask field.
 */
package com.eldano.sportsman.service;

import android.content.SharedPreferences;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.c.PushClientIdRequest;
import com.eldano.sportsman.util.ErrorReporter;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

@SuppressWarnings("unchecked")
class ClientIdCommitTask extends CocoTask {

    final CommitService service;

    /**
     * Filled by pre() before upload() runs. A null or empty value makes upload() return 400
     * without sending anything.
     */
    private String token;

    public Object backgroundWork() {
        return upload();
    }

    public void callback(Object result) {
        handleResult((Integer) result);
    }

    ClientIdCommitTask(CommitService service) {
        this.service = service;
    }

    public void pre() {
        this.token = MyApplication.getInstance().getClientId(
                this.service.getApplicationContext());
    }

    public void handleResult(Integer result) {
        // The Integer is unboxed here. upload() never returns null, because its result starts at
        // 400.
        if (result == 200) {
            try {
                SharedPreferences prefs = MyApplication.getInstance().getUserPrefs();
                prefs.edit().putBoolean("clientid", true).commit();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            // The preference write and the removal of the pending flag are independent: if the
            // write throws, the error is reported and the flag is still cleared.
            CommitService.getPendingExtras().remove("clientid");
            this.service.scheduleNext();
        } else {
            CommitService.getPendingExtras().putBoolean("clientid", true);
            this.service.scheduleNext();
        }
        // Drops the service's reference to this finished task.
        this.service.clientIdTask = null;
    }

    public Integer upload() {
        // The initial 400 means an empty token or any caught exception still produces a non-200
        // status, so handleResult() marks the client id pending again.
        Integer result = 400;
        if (null == this.token || 0 == this.token.length()) {
            return result;
        }
        ErrorReporter.log("commit", this.token);
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector conn = new ApiConnector();
        final PushClientIdRequest request = new PushClientIdRequest("https://api.fitness.example:443/v1", latch);
        conn.setHeaders(request.getHeaders());
        try {
            conn.enqueue(request.buildUrl(null), request.buildBody(this.token),
                    HttpMethod.HttpPut,
                    request.getHandler());
            // Blocks this background thread until the latch handed to the request is counted down,
            // so the response is parsed only after the call has finished.
            latch.await();
            result = request.parseResponse();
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
