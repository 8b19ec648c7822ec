/*
 * Uploads a batch of RecordItems to /records as {"record_list": [...]}, each entry with id,
 * created_at, calorie, duration and a type name; parseResponse then copies the handler's status,
 * maps 201 to 200 and every other status to 400, logging the server message on 400.
 */
package com.eldano.sportsman.network.d;

import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.b.HeaderBuilder;
import com.eldano.sportsman.network.b.PathSegment;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * /records
 * Create User Records
 */
public final class CreateRecordsRequest extends ApiRequest {
    public CreateRecordsRequest(String baseUrl, CountDownLatch latch) {
        super(baseUrl, latch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("records", null).toString();
    }

    /**
     * @param records 记录list
     * @return body json
     * @throws JSONException json error
     */
    public String buildBody(List records) throws JSONException {
        final JSONObject json = new JSONObject();
        final JSONArray array = new JSONArray();
        // Every element must be a RecordItem; anything else throws ClassCastException, which is
        // not a JSONException and so reaches the caller. An empty list sends an empty record_list.
        for (Object object : records) {
            final RecordItem item = (RecordItem) object;
            JSONObject obj = new JSONObject();
            obj.put("id", item.getId()).put("created_at", item.getCreatedAt()).put("calorie", item.getCalorie()).put("duration", item.getDuration());
            // Type codes map back to the names GetRecordRequest reads: 1 long, 2 group, any other
            // code short, so 0 and the log code 100 are both sent as short.
            if (item.getType() == 1) {
                obj.put("type", "long");
            } else if (item.getType() == 2) {
                obj.put("type", "group");
            } else {
                obj.put("type", "short");
            }
            array.put(obj);
        }
        json.put("record_list", array);
        return json.toString();
    }

    public Header[] getHeaders() {
        // A fresh builder on each call because build empties it.
        return new HeaderBuilder().addSessionToken(getToken()).build();
    }

    /**
     * 解析返回结果
     */
    public Integer parseResponse() {
        try {
            final int statusCode = getHandler().getStatusCode();
            setStatusCode(statusCode);
            switch (statusCode) {
                case HttpStatus.SC_CREATED:
                    return HttpStatus.SC_OK;
                case HttpStatus.SC_BAD_REQUEST:
                    if (getHandler().getJson() != null)
                        ErrorReporter.error("CreateRecord", getHandler().getJson().getString("message"));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return HttpStatus.SC_BAD_REQUEST;
    }
}
