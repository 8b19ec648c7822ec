/*
 * One entry of the GetRecordRequest results: a date string with that entry's calorie and duration
 * totals as sent by the server, plus its detail records.
 */
package com.eldano.sportsman.network.d;

import java.util.List;

/**
 * Record List Item 数据摘要
 *
 * @see GetRecordRequest#parseSummary(org.json.JSONObject)
 */
public final class RecordSummary {
    private String date;
    private int calorie;
    private int duration;
    /**
     * RecordItem objects in the order of the detail array.
     */
    private List items;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
