/*
 * Fetches a user's records from /records/<type> and parses them into a SparseArray of
 * RecordSummary, each holding the RecordItems of its detail list. parseRecords copies the
 * handler's status and, only for a 200 with a JSON body, walks results and hands each entry to
 * parseSummary.
 */
package com.eldano.sportsman.network.d;

import android.util.SparseArray;

import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.network.b.ApiRequest;
import com.eldano.sportsman.network.b.HeaderBuilder;
import com.eldano.sportsman.network.b.PathSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * /records
 * Get User Records
 */
public final class GetRecordRequest extends ApiRequest {
    /**
     * Second path segment; null or empty leaves the path as /records.
     */
    private String type;

    public GetRecordRequest(String baseUrl, CountDownLatch latch, String type) {
        super(baseUrl, latch);
        this.type = type;
    }

    public Header[] getHeaders() {
        return new HeaderBuilder().addSessionToken(getToken()).build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("records", type).toString();
    }


    /**
     * detail(s) annotation
     * 一次运动（记录）内容
     *
     * @param summary 记录摘要JSON
     * @return recordSummary
     * @throws org.json.JSONException json 异常
     * @see RecordSummary#getItems()
     */
    private RecordSummary parseSummary(JSONObject summary) throws JSONException {
        List items = new ArrayList();
        JSONArray array = summary.getJSONArray("detail");
        for (int j = 0, jl = array.length(); j < jl; j++) {
            JSONObject obj = array.getJSONObject(j);
            RecordItem record = new RecordItem();
            // calorie and duration default to 0, while a missing thumbnail, name or id throws
            // JSONException and abandons the whole parse.
            record.setCalorie(obj.optInt("calorie", 0));
            record.setDuration(obj.optInt("duration", 0));
            record.setThumbnail(obj.getString("thumbnail"));
            record.setName(obj.getString("name"));
            // Type names map to codes: long 1, group 2, log 100 with count and distance defaulting
            // to -1 when absent, anything else 0; a missing type throws JSONException.
            if ("long".equals(obj.get("type"))) {
                record.setType(1);
            } else if ("group".equals(obj.get("type"))) {
                record.setType(2);
            } else if ("log".equals(obj.get("type"))) {
                record.setCount(obj.optInt("count", -1));
                record.setDistance(obj.optInt("distance", -1));
                record.setType(100);
            } else {
                record.setType(0);
            }
            record.setId(obj.getString("id"));
            items.add(record);
        }
        RecordSummary rs = new RecordSummary();
        // The summary's date, calorie and duration are required; calorie and duration are taken as
        // sent, not summed from its items.
        rs.setDate(summary.getString("date"));
        rs.setCalorie(summary.getInt("calorie"));
        rs.setDuration(summary.getInt("duration"));
        rs.setItems(items);
        return rs;
    }


    /**
     * parse Response
     *
     * @return RecordSummary SparseArray
     */
    public SparseArray parseRecords() {
        // Null unless the status is 200 with a JSON body; a 401 logs the server message instead.
        SparseArray summaries = null;
        try {
            final int statusCode = getHandler().getStatusCode();
            setStatusCode(statusCode);
            JSONObject json = getHandler().getJson();
            if (json != null) {
                switch (statusCode) {
                    case HttpStatus.SC_OK:
                        // Keys are the result indexes 0 to n-1 in server order, so append keeps
                        // the SparseArray sorted without searching.
                        JSONArray results = json.getJSONArray("results");
                        int size = results.length();
                        SparseArray parsed = new SparseArray(size);
                        for (int i = 0; i < size; i++) {
                            parsed.append(i,parseSummary(results.getJSONObject(i)));
                        }
                        summaries = parsed;
                        break;
                    case HttpStatus.SC_UNAUTHORIZED:
                        ErrorReporter.error("GetRecord", json.getString("message"));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            // Any JSON error leaves summaries null, discarding entries already parsed.
            ErrorReporter.report(e);
        }
        return summaries;
    }
}
