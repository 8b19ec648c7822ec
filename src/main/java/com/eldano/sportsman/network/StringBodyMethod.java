/*
 * Builds a POST request for url whose EntityTemplate asks StringBodyWriter, given this method and
 * the body, to produce the content when the request is sent.
 */
package com.eldano.sportsman.network;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.EntityTemplate;

/**
 * POST with the body written by StringBodyWriter.
 */
class StringBodyMethod extends HttpMethod {
    @Override
    public HttpUriRequest createRequest(String url, String body) {
        HttpPost request = new HttpPost(url);
        request.setEntity(new EntityTemplate(new StringBodyWriter(this, body)));
        return request;
    }
}
