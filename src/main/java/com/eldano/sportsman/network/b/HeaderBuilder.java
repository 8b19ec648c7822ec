/*
 * Collects the HTTP headers for one request: the constructor adds the JSON content type, the API
 * key and a connection header, callers chain addSessionToken or addETag, and build hands back all
 * headers as an array in the order they were added.
 */
package com.eldano.sportsman.network.b;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 用于构建RequestUrl Header，子类可继承修改以增加新的Header参数
 *
 * @see ApiRequest
 */
public class HeaderBuilder {
    private ArrayList headers = null;

    public HeaderBuilder() {
        headers = new ArrayList();
        // 公有信息
        headers.add(new BasicHeader("Content-Type", "application/json"));
        headers.add(new BasicHeader("X-REST-API-Key", "your-rest-api-key"));
        headers.add(new BasicHeader("connection", "close"));
    }

    public HeaderBuilder addSessionToken(String token) {
        headers.add(new BasicHeader("X-Session-Token", token));
        return this;
    }

    public HeaderBuilder addETag(String eTag) {
        headers.add(new BasicHeader("ETag", eTag));
        return this;
    }

    /**
     * 获取构建完毕的Header参数列表
     *
     * @return Header参数列表
     */
    public Header[] build() {
        Header[] temp = new Header[headers.size()];
        headers.toArray(temp);
        // The list is dropped after building, so each builder serves one build; a later add or
        // build call meets a null list and throws NullPointerException.
        headers.clear();
        headers = null;
        return temp;
    }
}
