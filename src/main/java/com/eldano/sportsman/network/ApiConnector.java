/*
 * Sends HTTP requests to the server with Apache HttpClient, either synchronously through execute
 * or asynchronously by wrapping the call in an AsyncRequest and handing it to a shared static
 * TaskExecutor. Each instance builds its own client from the default params set in the static
 * block. Headers given through setHeaders replace the default header set on every later request.
 * execute accepts a fixed set of status codes and turns every other code into an IOException,
 * which AsyncRequest passes to its callback.
 */
package com.eldano.sportsman.network;

import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.task.TaskExecutor;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 与服务端进行HTTP通信的工具，异步请求进入队列处理，同步请求不进入队列直接执行
 */
public final class ApiConnector extends HttpClientFactory {

    /**
     * 网络请求队列
     */
    private static TaskExecutor requestQueue = new TaskExecutor(3);
    /**
     * 默认网络请求参数
     */
    private static final HttpParams defaultParams = new BasicHttpParams();
    /**
     * 请求链接头
     */
    private Header[] headers;
    /**
     * 网络请求客户端
     */
    private final HttpClient client;

    static {
        // All connectors share these params: HTTP/1.1 with UTF-8 as the content charset.
        HttpProtocolParams.setVersion(defaultParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(defaultParams, "utf-8");

        // The three 15000 ms values bound the wait for a pooled connection, the connect, and each
        // socket read, so a stalled server fails a phase after about 15 s.
        ConnManagerParams.setTimeout(defaultParams, 15000L);
        HttpConnectionParams.setConnectionTimeout(defaultParams, 15000);
        HttpConnectionParams.setSoTimeout(defaultParams, 15000);
    }

    /**
     * 中断已经排好队的所有请求
     */
    public static void shutdown() {
        try {
            // Any exception from stopping the queue is reported, not rethrown, so callers of
            // shutdown never see it.
            requestQueue.shutdown();
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    public ApiConnector() {
        super();
        // If SSL setup fails, createHttpClient returns a DefaultHttpClient built without these
        // params; see HttpClientFactory.
        client = createHttpClient(defaultParams);
    }

    private HttpUriRequest buildRequest(String url, String body, HttpMethod method) {
        return method.createRequest(url, body);
    }

    /**
     * 同步执行网络请求
     *
     * @param url         网络请求链接
     * @param body        body参数
     * @param method      请求方式
     * @return response
     */
    HttpResponse execute(String url, String body, HttpMethod method) throws IOException {
        // The default headers are added only while headers is null. Once setHeaders has supplied
        // an array, setHeaders replaces every header on the request, so the JSON content type and
        // the close directive are sent only if that array carries them.
        final HttpUriRequest request = buildRequest(url, body, method);
        if (headers == null) {
            request.addHeader(new BasicHeader("Content-Type", "application/json"));
            request.addHeader(new BasicHeader("X-REST-API-Key", ""));
            request.addHeader(new BasicHeader("connection", "close"));
        } else {
            request.setHeaders(headers);
        }

        final HttpResponse response = client.execute(request);
        final int responseCode = response.getStatusLine().getStatusCode();

        // Codes 200, 201, 204, 304, 400, 401 and 404 return the response so parsers can read the
        // body; for example, a 401 whose message a request class logs. Any other code, such as
        // 500, becomes an IOException that names the code and the URL.
        switch (responseCode) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_CREATED:
            case HttpStatus.SC_NO_CONTENT:
            case HttpStatus.SC_NOT_MODIFIED:
            case HttpStatus.SC_BAD_REQUEST:
            case HttpStatus.SC_UNAUTHORIZED:
            case HttpStatus.SC_NOT_FOUND:
                break;
            default:
                final String reason = String.format("Wrong server response: %d for URL = %s", responseCode, url);
                throw new IOException(reason);
        }
        return response;
    }

    /**
     * Stored by reference and used for every later execute call on this connector, including
     * requests already queued.
     */
    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    /**
     * 异步执行网络请求
     *
     * @param url           网络请求链接
     * @param body          body参数
     * @param currentMethod 请求方式
     * @param callback      结果回调
     * @return 已入队的请求
     */
    public AsyncRequest enqueue(String url, String body, HttpMethod currentMethod, ResponseCallback callback) throws IOException {
        // The URL is logged before queuing. The request runs later on the TaskExecutor, and the
        // returned AsyncRequest is the handle a caller can cancel.
        ErrorReporter.log("NetworkConnector", url);
        AsyncRequest request = new AsyncRequest(this, url, body, currentMethod, callback);
        requestQueue.execute(request);
        return request;
    }
}
