/*
 * Registers a user: the body carries the credentials, a source tag and a nested device object
 * built from MyApplication and android.os.Build, and getResult turns the handler's reply into a
 * FeedItem. Headers come from an empty HeaderBuilder because no session token exists yet.
 * LoginRequest extends this class and reuses the same headers and result parsing under a different
 * path.
 */
package com.eldano.sportsman.network.user.request;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.b.HeaderBuilder;
import com.eldano.sportsman.network.b.PathSegment;
import com.eldano.sportsman.network.user.FeedItem;
import com.eldano.sportsman.util.ErrorReporter;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends ApiRequest {

    public RegisterRequest(String baseUrl, CountDownLatch countDownLatch) {
        super(baseUrl, countDownLatch);
    }

    public Header[] getHeaders() {
        return new HeaderBuilder().build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("users", null).toString();
    }

    /**
     * Build request body as JSON
     *
     * @return string
     */
    public String buildRequestJson(String name, String pass, String source)
            throws JSONException {
        JSONObject requestJson = new JSONObject();
        // Expects at least two entries: index 0 is sent as the top-level "phone" and index 1 as
        // the device "imei".
        String[] deviceInfo = MyApplication.getInstance().getDeviceInfo();
        String phone = deviceInfo[0];
        String imei = deviceInfo[1];

        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        String version = android.os.Build.VERSION.RELEASE;
        String appVersion = MyApplication.getInstance().getAppVersion();
        String channel = MyApplication.getInstance().getChannel();
        JSONObject deviceJson = new JSONObject();
        // "sdk_version" is a fixed string rather than a value read from Build, while "os_version"
        // carries the device's release name.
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

    /**
     * Returns null unless the body parsed to JSON and the status is 201. The status is recorded
     * through setStatusCode only when a body exists.
     */
    public FeedItem getResult() {
        FeedItem result = null;
        JSONObject data;
        try {
            data = getHandler().getJson();
            if (data != null) {
                int code = getHandler().getStatusCode();
                setStatusCode(code);
                switch (code) {
                case HttpStatus.SC_CREATED:
                    // success!
                    FeedItem item = new FeedItem();
                    // All three keys must be present. If any getString throws, the exception is
                    // reported and result stays null, because the assignment below is never
                    // reached.
                    item.setSessionToken(data.getString("session_token"));
                    item.setUserId(data.getString("id"));
                    item.setCreatedAt(data.getString("created_at"));
                    result = item;
                    break;
                case HttpStatus.SC_BAD_REQUEST:
                    ErrorReporter.error("UserReg", data.getString("message"));
                    break;
                default:
                    break;
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return result;
    }
}
