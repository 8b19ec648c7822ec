/*
 * Builds the login request by inheriting RegisterRequest's headers and its getResult parsing, so a
 * login reply is read the same way as a registration reply: a 201 status yields a FeedItem holding
 * the session token, id and creation time. Only the endpoint path differs. The overridden body
 * builder produces the same JSON layout as the parent's.
 */
package com.eldano.sportsman.network.user.request;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.b.PathSegment;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends RegisterRequest {

    public LoginRequest(String baseUrl, CountDownLatch countDownLatch) {
        super(baseUrl, countDownLatch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("guest", null).toString();
    }

    /**
     * Build request body as JSON
     *
     * @return string
     */
    @Override
    public String buildRequestJson(String name, String pass, String source)
            throws JSONException {
        JSONObject requestJson = new JSONObject();
        // getDeviceInfo must return at least two entries: index 0 is sent as the top-level "phone"
        // and index 1 as "imei" inside the nested device object.
        String[] deviceInfo = MyApplication.getInstance().getDeviceInfo();
        String phone = deviceInfo[0];
        String imei = deviceInfo[1];

        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        String version = android.os.Build.VERSION.RELEASE;
        String appVersion = MyApplication.getInstance().getAppVersion();
        String channel = MyApplication.getInstance().getChannel();
        JSONObject deviceJson = new JSONObject();
        deviceJson.put("app_version", appVersion).put("brand", brand)
                .put("model", model).put("imei", imei)
                .put("os_version", version)
                .put("sdk_version", "Android-21")
                .put("channel", channel);
        requestJson.put("username", name).put("password", pass)
                .put("device", deviceJson).put("phone", phone)
                .put("source", source);

        return requestJson.toString();
    }
}
