/*
 * Sends the do-not-disturb setting, an on/off flag plus start and end strings, to the server and
 * saves it locally once the server accepts it. backgroundWork calls sendRequest, which writes set,
 * start and end into the nested messages_dnd object of the settings JSON, PUTs the whole settings
 * object and waits on a latch for the response. handleResult receives the status code. On 200 it
 * writes the same three values again and calls saveSettings. Otherwise it shows a network error
 * toast and sets the switch from the set value in the stored settings, not by inverting enabled.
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

class DoNotDisturbTask extends CocoTask {
    final NoticeSettingFragment fragment;
    /**
     * Settings fetched at construction; both methods expect a messages_dnd child object inside it.
     */
    JSONObject userInfo = MyApplication.getInstance().getSettings();
    private final boolean        enabled;
    /**
     * start and end are stored exactly as passed in; nothing here checks their format.
     */
    private final String         start;
    private final String         end;
    private final CompoundButton toggle;

    DoNotDisturbTask(NoticeSettingFragment fragment, boolean enabled, String start, String end,
                     CompoundButton toggle) {
        this.fragment = fragment;
        this.enabled = enabled;
        this.start = start;
        this.end = end;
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
        if (result != null && result == HttpStatus.SC_OK) {
            try {

                if (this.enabled) {
                    // getJSONObject throws if messages_dnd is absent; the catch below reports it
                    // and saveSettings is skipped.
                    userInfo.getJSONObject("messages_dnd").put("set", 1);
                } else {
                    userInfo.getJSONObject("messages_dnd").put("set", 0);
                }
                // org.json's put removes a key when given null, so a null start or end drops that
                // key rather than storing a null value.
                userInfo.getJSONObject("messages_dnd").put("start", this.start)
                        .put("end", this.end);

                MyApplication.getInstance().saveSettings(userInfo);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        } else {
            TipToast.makeTextFromResId(fragment.context, R.string.http_netfailed,
                Toast.LENGTH_SHORT).show();
            // Restore the switch from the locally saved settings.
            JSONObject settings = MyApplication.getInstance().getSettings();
            // Starts false, so if messages_dnd or its set field is missing, the switch ends up
            // off.
            boolean isToggled = false;
            try {
                // The switch is on only when the stored set value is exactly 1; any other number
                // turns it off.
                isToggled = settings.getJSONObject("messages_dnd").getInt("set") == 1;
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            toggle.setChecked(isToggled);
        }
    }

    public Integer sendRequest() {
        Integer responseCode = null;
        final CountDownLatch latch = new CountDownLatch(1);
        final ApiConnector connector = new ApiConnector();
        SettingsRequest request = new SettingsRequest("https://api.app.example:443/v1", latch);
        connector.setHeaders(request.createHeaders());

        try {
            if (enabled) {
                // A missing messages_dnd throws JSONException here, so the request is never sent
                // and the null result takes the failure branch in handleResult.
                userInfo.getJSONObject("messages_dnd").put("set", 1);
            } else {
                userInfo.getJSONObject("messages_dnd").put("set", 0);
            }
            userInfo.getJSONObject("messages_dnd").put("start", this.start)
                    .put("end", this.end);
            // The whole settings object is sent with PUT, not only the do-not-disturb part.
            connector.enqueue(request.buildUrl(null), request.buildSettingsBody(userInfo),
                HttpMethod.HttpPut, request.getHandler());

            // Wait until the response handler releases the latch.
            latch.await();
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
