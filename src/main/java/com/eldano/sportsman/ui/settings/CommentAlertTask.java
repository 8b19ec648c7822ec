/*
 * Turns the comment-alert notification switch on or off on the server and saves the accepted value
 * into local settings. backgroundWork calls sendRequest, which writes comment_alert as 1 or 0 into
 * the settings JSON, PUTs the whole object and blocks on a latch until the response handler
 * releases it. The status code goes to callback and then handleResult. A 200 saves the settings;
 * anything else shows a network error toast and sets the switch to the opposite of the requested
 * state. A JSONException from writing the flag is not caught here and leaves through
 * backgroundWork.
 */
package com.eldano.sportsman.ui.settings;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.app.SettingsRequest;
import com.eldano.sportsman.toast.TipToast;
import com.eldano.sportsman.util.ErrorReporter;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

class CommentAlertTask extends CocoTask {
    final NoticeSettingFragment fragment;
    /**
     * Settings object fetched at construction and shared by sendRequest and handleResult.
     */
    JSONObject userInfo = MyApplication.getInstance().getSettings();
    private final boolean        enabled;
    private final CompoundButton toggle;

    CommentAlertTask(NoticeSettingFragment fragment, boolean enabled, CompoundButton toggle) {
        this.fragment = fragment;
        this.enabled = enabled;
        this.toggle = toggle;
    }

    /**
     * A JSONException thrown by sendRequest passes out of here to the task framework instead of
     * reaching callback as a null result.
     */
    @Override
    public Object backgroundWork() throws JSONException {
        return sendRequest();
    }

    @Override
    public void callback(Object result) {
        handleResult((Integer) result);
    }

    public void handleResult(Integer result) {
        // A null result comes from an exception caught in sendRequest and counts as a failure.
        if (result != null && result == HttpStatus.SC_OK) {
            try {
                if (this.enabled) {
                    userInfo.put("comment_alert", 1);
                } else {
                    userInfo.put("comment_alert", 0);
                }
                // Reached only after a 200, so settings are saved only for a change the server
                // accepted.
                MyApplication.getInstance().saveSettings(userInfo);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        } else {
            TipToast.makeTextFromResId(fragment.context, R.string.http_netfailed,
                Toast.LENGTH_SHORT).show();
            // Inverting enabled sets the switch to the opposite of the requested state.
            toggle.setChecked(!enabled);
        }
    }

    public Integer sendRequest() throws JSONException {
        Integer responseCode = null;
        final CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        SettingsRequest request = new SettingsRequest("https://api.app.example:443/v1", latch);
        connector.setHeaders(request.createHeaders());

        // This write sits outside the try block, so its JSONException escapes sendRequest instead
        // of being reported below.
        if (enabled) {
            userInfo.put("comment_alert", 1);
        } else {
            userInfo.put("comment_alert", 0);
        }

        try {
            connector.enqueue(request.buildUrl(null), request.buildSettingsBody(userInfo),
                HttpMethod.HttpPut, request.getHandler());

            // Wait until the response handler releases the latch.
            latch.await();

            // IOException, JSONException from building the body and InterruptedException are
            // reported, and each leaves responseCode null.
            responseCode = request.putSettings();
        } catch (IOException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        }
        return responseCode;
    }
}
