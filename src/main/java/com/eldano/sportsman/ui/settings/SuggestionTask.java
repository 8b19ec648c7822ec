/*
 * Posts the user's feedback text and email to the server and reports the outcome with a toast.
 * backgroundWork calls sendRequest, which sends the POST and blocks on a latch until the response
 * handler releases it. The status code it returns goes to callback and handleResult. On 200, the
 * task clears the feedback field and shows a success message. Otherwise it shows a network error
 * toast and keeps the text so the user can retry.
 */
package com.eldano.sportsman.ui.settings;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.app.FeedbackRequest;
import com.eldano.sportsman.toast.TipToast;
import com.eldano.sportsman.util.ErrorReporter;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpStatus;
import org.json.JSONException;

class SuggestionTask extends CocoTask {
    final SuggestionFragment fragment;
    private final String     content;
    private final String     email;

    SuggestionTask(SuggestionFragment fragment, String content, String email) {
        this.fragment = fragment;
        this.content = content;
        this.email = email;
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
            // Only the feedback text is cleared; the email field keeps its value.
            fragment.content.setText("");

            TipToast.makeTextFromResId(fragment.context, R.string.set_commitok,
                Toast.LENGTH_SHORT).show();
        } else {
            TipToast.makeTextFromResId(fragment.context, R.string.http_netfailed,
                Toast.LENGTH_SHORT).show();
        }
    }

    public Integer sendRequest() {
        Integer responseCode = null;
        final CountDownLatch latch = new CountDownLatch(1);
        final ApiConnector connector = new ApiConnector();
        FeedbackRequest request = new FeedbackRequest("https://api.app.example:443/v1", latch);
        connector.setHeaders(request.createHeaders());

        try {
            // Unlike the settings tasks, this uses POST, with a body built from the feedback text
            // and the email, which may be an empty string.
            connector.enqueue(request.buildUrl(null), request.buildFeedbackBody(content, email),
                HttpMethod.HttpPost, request.getHandler());
            // Wait until the response handler releases the latch.
            latch.await();
            // Each caught exception is reported and leaves responseCode null, which handleResult
            // shows as a network failure.
            responseCode = request.postFeedback();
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
