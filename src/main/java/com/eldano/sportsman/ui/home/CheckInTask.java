/*
 * Posts one log entry to the server and, if the reply is HTTP 200, sends the user to the record
 * history screen. backgroundWork runs postCheckIn, which enqueues the request and then waits on a
 * one-count latch until it is counted down. It then reads the status code from the request.
 * callback passes that code to onCheckInResult.
 */
package com.eldano.sportsman.ui.home;

import android.content.Intent;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.d.CreateLogRequest;
import com.eldano.sportsman.network.d.LogEntry;
import com.eldano.sportsman.service.SyncService;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.toast.ToastHelper;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpStatus;
import org.json.JSONException;

class CheckInTask extends CocoTask {
    @Override
    public Object backgroundWork() {
        return postCheckIn();
    }

    @Override
    public void callback(Object result) {
        onCheckInResult((Integer) result);
    }

    final OtherEditFragment fragment;

    CheckInTask(OtherEditFragment fragment, LogEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    public void onCheckInResult(Integer code) {
        super.callback(code);
        // A null code means postCheckIn hit an exception. Any status other than 200 does nothing
        // and shows no message.
        if (code != null && code == HttpStatus.SC_OK) {
            ToastHelper.showToast(fragment.context, "打卡成功");
            // The sync is started with the application context, which stays valid after the
            // activity below is finished.
            SyncService.startRecordSync(fragment.context.getApplicationContext());
            Intent intent = new Intent(fragment.context.getApplicationContext(), ContainerActivity.class);
            // CLEAR_TOP removes activities above an existing ContainerActivity in the task. The
            // "fragmentname" extra carries the RecordHistoryFragment class name.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fragmentname", RecordHistoryFragment.class.getName());
            fragment.context.startActivity(intent);
            fragment.getActivity().finish();
        }
    }

    private LogEntry entry;

    public Integer postCheckIn() {
        Integer code = null;
        // The latch starts at one and is handed to the request. await below returns only after it
        // is counted down, which turns the asynchronous enqueue into a blocking call.
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        CreateLogRequest request = new CreateLogRequest("https://api.app.fitapp.example:443/v1", latch);
        connector.setHeaders(request.getHeaders());
        try {
            connector.enqueue(request.buildUrl(null), request.buildBody(entry), HttpMethod.HttpPost, request.getHandler());
            latch.await();
            code = request.parseResponse();
        } catch (IOException ex) {
            ErrorReporter.report(ex);
        } catch (JSONException ex) {
            ErrorReporter.report(ex);
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        }
        return code;
    }
}
