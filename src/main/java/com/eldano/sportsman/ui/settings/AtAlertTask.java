/*
 * Turns the at-alert notification switch on or off on the server and saves the accepted value into
 * local settings. The task framework calls backgroundWork, which runs sendRequest: it writes the
 * at_alert flag into the settings JSON, PUTs the whole object and blocks until the response
 * arrives. The status code it returns reaches callback and handleResult. A 200 saves the flag
 * through saveSettings. Any other result, including null after a caught exception, shows a network
 * error toast and sets the switch to the opposite of the requested state.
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

class AtAlertTask extends CocoTask {
    final NoticeSettingFragment fragment;
    /**
     * Settings object fetched when the task is built; sendRequest and handleResult both edit this
     * same instance.
     */
    JSONObject userInfo = MyApplication.getInstance().getSettings();
    private final boolean        enabled;
    private final CompoundButton toggle;

    AtAlertTask(NoticeSettingFragment fragment, boolean enabled, CompoundButton toggle) {
        this.fragment = fragment;
        this.enabled = enabled;
        this.toggle = toggle;
    }

    @Override
    public Object backgroundWork() {
        return sendRequest();
    }

    @Override
    public void callback(Object result) {
        handleResult((Integer) result);
    }

    public void handleResult(Integer result) {
        // Null means sendRequest caught an exception, so it takes the same branch as a non-200
        // reply; the Integer is unboxed and compared with 200.
        if (result != null && result == HttpStatus.SC_OK) {
            try {
                if (this.enabled) {
                    userInfo.put("at_alert", 1);
                } else {
                    userInfo.put("at_alert", 0);
                }
                // saveSettings runs only on this branch, so settings are saved only for a change
                // the server accepted.
                MyApplication.getInstance().saveSettings(userInfo);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        } else {
            TipToast.makeTextFromResId(fragment.context, R.string.http_netfailed,
                Toast.LENGTH_SHORT).show();
            // Inverting enabled sets the switch to the opposite of the requested state.
            toggle.setChecked(!this.enabled);
        }
    }

    public Integer sendRequest() {
        Integer responseCode = null;
        final CountDownLatch latch = new CountDownLatch(1);
        final ApiConnector connector = new ApiConnector();
        SettingsRequest request = new SettingsRequest("https://api.app.example:443/v1", latch);
        connector.setHeaders(request.createHeaders());

        try {
            // The flag is sent as 1 or 0, and the whole settings object, not just this key,
            // becomes the PUT body.
            if (enabled) {
                userInfo.put("at_alert", 1);
            } else {
                userInfo.put("at_alert", 0);
            }

            connector.enqueue(request.buildUrl(null), request.buildSettingsBody(userInfo),
                HttpMethod.HttpPut, request.getHandler());

            // Wait until the response handler releases the latch.
            latch.await();
            // Each of the three caught exceptions is reported and leaves responseCode null, which
            // handleResult treats as a failure.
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
