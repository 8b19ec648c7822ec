/*
 * Builds a PUT request for url whose entity is an EntityTemplate, so PutBodyWriter writes the body
 * only when the client sends the request.
 */
package com.eldano.sportsman.network;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.EntityTemplate;

/**
 * PUT with the body written by PutBodyWriter.
 */
class PutBodyMethod extends HttpMethod {
    @Override
    public HttpUriRequest createRequest(String url, String body) {
        HttpPut request = new HttpPut(url);
        request.setEntity(new EntityTemplate(new PutBodyWriter(this, body)));
        return request;
    }
}
