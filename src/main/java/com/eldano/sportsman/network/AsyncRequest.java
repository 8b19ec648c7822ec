/*
 * Runs one ApiConnector call as a cancellable job and forwards its outcome to a ResponseCallback:
 * headers first, then the status code with the body stream, or an error code with a message.
 */
package com.eldano.sportsman.network;

import com.eldano.sportsman.task.CancellableJob;
import com.eldano.sportsman.util.ErrorReporter;

import java.io.IOException;

import org.apache.http.HttpResponse;

public final class AsyncRequest extends CancellableJob {

    /**
     * STATE_ERROR and STATE_INT also serve as the status passed to onError, so callbacks see 2 for
     * a failed call and 3 for a cancelled one.
     */
    private static final int STATE_DONE = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_INT = 3;

    private HttpMethod method;
    private final String url;
    private final String body;
    private ResponseCallback callback;
    private int state;
    final ApiConnector owner;

    public AsyncRequest(ApiConnector owner, String url, String body, HttpMethod method, ResponseCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
        // A null url fails here at construction rather than later on the worker thread.
        if (url == null) throw new IllegalArgumentException("url parameter can not be null");
        this.url = url;
        this.body = body;
        this.method = method;
    }

    @Override
    public void execute() {
        try {
            final HttpResponse response = owner.execute(url, body, method);
            if (callback != null) {
                callback.onHeaders(response.getAllHeaders());
                // A response with no entity goes to onResponse with null content. Otherwise
                // onResponseWithUrl receives the entity's content stream along with the request
                // url.
                if (response.getEntity() == null) {
                    callback.onResponse(response.getStatusLine().getStatusCode(), null);
                } else {
                    callback.onResponseWithUrl(response.getStatusLine().getStatusCode(), response.getEntity().getContent(), url);
                }
            }
            state = STATE_DONE;
        } catch (IOException e) {
            e.printStackTrace();
            state = STATE_ERROR;
            if (callback != null) {
                callback.onError(state, e.getMessage());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
            state = STATE_ERROR;
            if (callback != null) {
                callback.onError(state, e.getMessage());
            }
        }
    }

    @Override
    public void cancel() {
        // Cancel notifies the callback once with STATE_INT and then drops it, so an execute that
        // checks the callback afterwards delivers nothing more.
        super.cancel();
        state = STATE_INT;
        if (callback != null) {
            callback.onError(state, "Data receive interrupted");
        }
        callback = null;
    }
}
