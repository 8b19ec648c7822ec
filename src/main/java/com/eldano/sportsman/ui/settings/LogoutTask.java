/*
 * Logs the user out on the server and, on success, clears the session and restarts the app at the
 * main tab screen. backgroundWork calls sendRequest, which PUTs the device's client id and blocks
 * on a latch until the response handler releases it. The response code goes to handleResult. A 200
 * triggers local logout, connector shutdown and a fresh task. Anything else only shows a network
 * error toast, so the user stays logged in.
 */
package com.eldano.sportsman.ui.settings;

import android.content.Intent;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.user.request.LogoutRequest;
import com.eldano.sportsman.toast.TipToast;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.util.ErrorReporter;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpStatus;
import org.json.JSONException;

class LogoutTask extends CocoTask {
    final LogoutClickListener listener;

    LogoutTask(LogoutClickListener logoutClickListener) {
        listener = logoutClickListener;
    }

    @Override
    public Object backgroundWork() throws JSONException {
        return sendRequest();
    }

    @Override
    public void callback(Object result) {
        handleResult((Integer) result);
    }

    public void handleResult(Integer result) {
        // The result goes to the base CocoTask callback before this method acts on it.
        super.callback(result);

        if (result != null && result == HttpStatus.SC_OK) {
            // Order: clear the local session, shut down the shared connector, close the current
            // activity, then start the main screen.
            MyApplication.getInstance().logout();
            ApiConnector.shutdown();
            listener.settingFragment.getActivity().finish();
            Intent intent = new Intent(listener.settingFragment.context.getApplicationContext(), MainTabActivity.class);
            // CLEAR_TASK with NEW_TASK removes the existing task stack, so Back cannot return to
            // the logged-in screens; NEW_TASK is also required because the activity is started
            // from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            listener.settingFragment.context.getApplicationContext().startActivity(intent);
        } else {
            TipToast.makeTextFromResId(listener.settingFragment.context, R.string.http_netfailed,
                Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * JSONException is declared rather than caught, so a failure while building the client-id body
     * leaves through backgroundWork instead of producing a null result.
     */
    public Integer sendRequest() throws JSONException {
        Integer responseCode = null;
        final CountDownLatch latch = new CountDownLatch(1);
        final ApiConnector connector = new ApiConnector();
        LogoutRequest request = new LogoutRequest("https://api.app.example:443/v1", latch);
        connector.setHeaders(request.getHeaders());

        try {
            // The body holds only the client id, read with the fragment's context.
            connector.enqueue(request.buildUrl(null), request.buildClientIdJson(MyApplication
                .getInstance().getClientId(listener.settingFragment.context)),
                HttpMethod.HttpPut, request.getHandler());
            // Wait until the response handler releases the latch.
            latch.await();
            // IOException and InterruptedException are reported and leave responseCode null, which
            // handleResult treats as a failure.
            responseCode = request.logout();
        } catch (IOException e) {
            ErrorReporter.report(e);
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        }
        return responseCode;
    }
}
