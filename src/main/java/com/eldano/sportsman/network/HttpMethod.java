package com.eldano.sportsman.network;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 请求方式: GET sends no body; POST and PUT write the body as UTF-8 JSON text.
 */
public abstract class HttpMethod {
    public static final HttpMethod HttpGet = new HttpMethod() {
        @Override
        public HttpUriRequest createRequest(String url, String body) {
            return new org.apache.http.client.methods.HttpGet(url);
        }
    };
    public static final HttpMethod HttpPost = new StringBodyMethod();
    public static final HttpMethod HttpPut = new PutBodyMethod();

    public abstract HttpUriRequest createRequest(String url, String body);
}
