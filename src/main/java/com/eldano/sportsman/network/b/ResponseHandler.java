/*
 * Receives one HTTP response through the ResponseCallback methods, keeps its status code, headers
 * and body parsed as a JSON object, and counts the shared CountDownLatch down once the response is
 * done so a waiting thread can read the results through the getters. onHeaders only stores the
 * array; onResponse and onResponseWithUrl read the body, and a null body is routed to onError,
 * which only counts the latch down.
 */
package com.eldano.sportsman.network.b;

import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.network.ResponseCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * ResponseHandler 请求结果回调处理类
 *
 * @see ApiRequest#getHandler()
 */
public final class ResponseHandler implements ResponseCallback {
    /**
     * 属性
     *
     * @see #ResponseHandler(CountDownLatch)
     * @see #getJson()
     * @see #getStatusCode()
     * @see #getHeader(String)
     * @see #onHeaders(Header[])
     * @see #onResponse(int, java.io.InputStream)
     * @see #onError(int, String)
     * @see #onResponseWithUrl(int, java.io.InputStream, String)
     */
    private int statusCode;
    private JSONObject json;
    private Header[] headers;
    private CountDownLatch completionLatch;

    public ResponseHandler(CountDownLatch latch) {
        completionLatch = latch;
    }

    public JSONObject getJson() {
        return json;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Matches names exactly and case-sensitively, returning the first match's value; null if
     * onHeaders was never called or no header matches.
     */
    public String getHeader(String name) {
        if (headers != null) {
            for (Header header : headers) {
                if (name.equals(header.getName())) {
                    return header.getValue();
                }
            }
        }
        return null;
    }

    @Override
    public void onResponse(int status, InputStream data) {
        onResponseWithUrl(status, data, null);
    }

    @Override
    public void onHeaders(Header[] headers) {
        this.headers = headers;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (completionLatch != null) {
            completionLatch.countDown();
        }
    }

    @Override
    public void onResponseWithUrl(int status, InputStream data, String url) {
        // The status is stored before the body is read, so it stays available even when reading or
        // parsing fails.
        statusCode = status;
        if (data != null) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(data), 8192);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // 读取回传数据
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // 输出回传数据检测
                String body = sb.toString();
                ErrorReporter.log("json", body);

                json = new JSONObject(body);
                // For error statuses the body's error_code replaces the HTTP status unless it is
                // 1000: a 400 with error_code 1002 becomes 1002, while a 400 with error_code 1000
                // or with none stays 400.
                if (statusCode >= 400) {
                    int errorCode = json.optInt("error_code", statusCode);
                    if (errorCode != 1000) {
                        this.statusCode = errorCode;
                    }
                }
            } catch (SocketTimeoutException e) {
                // With a URL the timeout is re-reported as a new exception whose message carries
                // the URL and the status code.
                if (url == null) {
                    ErrorReporter.report(e);
                } else {
                    StringBuilder sb = new StringBuilder(url);
                    sb.append(" code:").append(statusCode);
                    ErrorReporter.report(new SocketTimeoutException(sb.toString()));
                }
            } catch (Exception e) {
                // A body that is not a JSON object ends here, leaving json as it was, which is
                // null on a fresh handler.
                ErrorReporter.report(e);
            } finally {
                // Counting down in finally releases the waiter once per response whatever the
                // outcome; the reader is closed only after that release.
                if (completionLatch != null) {
                    completionLatch.countDown();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
                }
            }
        } else {
            onError(status, "response is null!");
        }
    }
}
