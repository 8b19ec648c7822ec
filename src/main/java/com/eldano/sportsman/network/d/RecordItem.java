/*
 * Holds one activity record: GetRecordRequest.parseSummary fills it from a detail entry and
 * CreateRecordsRequest.buildBody serialises it, each translating type between codes and names.
 */
package com.eldano.sportsman.network.d;

/**
 * RecordItem 单个运动数据内容
 * 包含运动类型，id、创建时间、消耗卡路里、运动时长
 */
public final class RecordItem {
    private String name;
    private String id;
    /**
     * Not set by parseSummary, so parsed records keep 0; CreateRecordsRequest sends it as
     * created_at.
     */
    private long createdAt;
    private int calorie;
    /**
     * In parsed records calorie and duration are 0 when the server omits them.
     */
    private int duration;
    /**
     * 运动类型
     * 由{@link GetRecordRequest#parseSummary(org.json.JSONObject)}设置
     */
    private int type;
    /**
     * count and distance are filled only for log-type records (type 100), as -1 when the server
     * omits them; other types leave 0.
     */
    private int count;
    private int distance;
    private String thumbnail;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
