/*
 * Receives the result of an AsyncRequest: headers before the body, then onResponse,
 * onResponseWithUrl or onError.
 */
package com.eldano.sportsman.network;

import java.io.InputStream;

import org.apache.http.Header;

public interface ResponseCallback {

    public void onResponse(int statusCode, InputStream content);

    public void onResponseWithUrl(int statusCode, InputStream content, String url);

    public void onError(int status, String error);

    public void onHeaders(Header[] headers);
}
