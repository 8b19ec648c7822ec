package com.eldano.sportsman.network.b;

import com.eldano.sportsman.MyApplication;

import java.util.concurrent.CountDownLatch;

/**
 * ApiRequest 对应于一个API接口
 * 用于构建请求路径及参数、处理回传数据，具体实现交给子类
 * 子类可创建PathSegment，对请求路径及请求参数进行拼接
 *
 * @see PathSegment
 * @see KeyValuePath
 * @see ResponseHandler
 */
@SuppressWarnings("WeakerAccess")
public abstract class ApiRequest {
    /**
     * 属性
     *
     * @see #ApiRequest(String, CountDownLatch)
     * @see #getStatusCode()
     * @see #getHandler()
     */
    private String baseUrl;
    /**
     * Sent as the ETag header by subclasses that call getETag(), such as GetLogRequest. It stays
     * null until setETag is called.
     */
    private String eTag;
    private ResponseHandler handler;
    /**
     * The subclasses' parse methods copy this from the handler. It stays 0 until one of them runs.
     */
    private int statusCode;

    public String getToken() {
        return MyApplication.getInstance().getSessionToken();
    }

    /**
     * 构建并获取完整的RequestUrl
     *
     * @return 完整的接口RequestUrl
     */
    public String buildUrl(KeyValuePath param) {
        // The URL is baseUrl, then getPath(), then the query string, e.g. baseUrl +
        // "/records/total/week" + "?page=2". A null param adds nothing.
        if (param == null) {
            return baseUrl.concat(getPath());
        } else {
            return baseUrl.concat(getPath()).concat(param.toString());
        }
    }

    /**
     * 获取当前请求的路径构建方案（子类实现）
     *
     * @return 构建后的路径
     * @see PathSegment
     */
    protected abstract String getPath();

    /**
     * @param baseUrl 前半部分URL
     * @param latch 线程处理
     */
    public ApiRequest(String baseUrl, CountDownLatch latch) {
        this.baseUrl = baseUrl;
        // Each request owns one handler, which counts the latch down when a response or an error
        // arrives.
        handler = new ResponseHandler(latch);
    }

    /**
     * 获取当前Request请求完成后得到的响应包中的HTTP状态码
     *
     * @return 当前Request请求完成后得到的响应包中的HTTP状态码
     */
    public int getStatusCode() {
        return statusCode;
    }

    protected void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * 获取当前Request请求完成后得到的Response处理对象
     *
     * @return 当前Request请求完成后得到的Response处理对象
     * @see ResponseHandler
     */
    public ResponseHandler getHandler() {
        return handler;
    }

    /**
     * @param eTag ETag
     */
    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    /**
     * @return ETag
     */
    public String getETag() {
        return eTag;
    }
}
