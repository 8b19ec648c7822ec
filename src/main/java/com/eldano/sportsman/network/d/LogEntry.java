/*
 * Activity values that CreateLogRequest.buildBody sends, with minutes converted to seconds.
 */
package com.eldano.sportsman.network.d;

/**
 * 运动项目
 */
public class LogEntry {
    public String id;
    public String name;

    public int minutes;

    public int calorie;

    public int distance;
    public int count;
}
