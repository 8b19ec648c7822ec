/*
 * Registers a push client ID with the server at /push/clientid: buildBody produces the JSON body
 * from device and app details, getHeaders supplies the session-token headers, and after the
 * request completes parseResponse reads the status from the shared ResponseHandler into this
 * request.
 */
package com.eldano.sportsman.network.c;

import android.os.Build;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.b.HeaderBuilder;
import com.eldano.sportsman.network.b.PathSegment;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * /push/clientid
 * Create clientid for push notifications
 */
public class PushClientIdRequest extends ApiRequest {
    public PushClientIdRequest(String baseUrl, CountDownLatch latch) {
        super(baseUrl, latch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("push", "clientid").toString();
    }

    /**
     * @param clientId push id
     * @return body json
     * @throws JSONException json error
     */
    public String buildBody(String clientId) throws JSONException {
        JSONObject json = new JSONObject();
        // device
        String[] deviceInfo = MyApplication.getInstance().getDeviceInfo();
        final String deviceToken = deviceInfo[0];
        final String deviceImei = deviceInfo[1];
        final String deviceBrand = Build.BRAND;
        final String deviceModel = Build.MODEL;
        final String osVersion = Build.VERSION.RELEASE;
        final String appVersion = MyApplication.getInstance().getAppVersion();
        final String channel = MyApplication.getInstance().getChannel();
        final String sdkVersion = "Android-21";
        JSONObject device = new JSONObject();
        device.put("app_version", appVersion).put("brand", deviceBrand).put("model", deviceModel).put("imei", deviceImei).put("os_version", osVersion).put("sdk_version", sdkVersion).put("channel", channel);
        // Resulting shape: {"device": {app_version, brand, model, imei, os_version, sdk_version,
        // channel}, "push_clientid": clientId}.
        json.put("device", device).put("push_clientid", clientId);
        return json.toString();
    }

    /**
     * 解析返回结果
     */
    public Integer parseResponse() {
        // Only 201 Created counts as success and is returned as 200; every other status, including
        // codes replaced by the body's error_code, yields 400.
        try {
            final int statusCode = getHandler().getStatusCode();
            setStatusCode(statusCode);
            switch (statusCode) {
                case HttpStatus.SC_CREATED:
                    return HttpStatus.SC_OK;
                case HttpStatus.SC_BAD_REQUEST:
                    // A 400 logs the server's message; a body without message throws
                    // JSONException, which is reported while the result is still 400.
                    if (getHandler().getJson() != null)
                        ErrorReporter.error("PutClientId", getHandler().getJson().getString("message"));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return HttpStatus.SC_BAD_REQUEST;
    }

    public Header[] getHeaders() {
        // A new HeaderBuilder on each call, since a builder can build only once.
        return new HeaderBuilder().addSessionToken(getToken()).build();
    }
}
