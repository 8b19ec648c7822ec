/*
 * One log type, parsed by GetLogRequest.parseLogs from a /log/type result entry.
 */
package com.eldano.sportsman.network.d;

import org.json.JSONArray;

/**
 * /log/type
 */
public class LogItem {
    public String id;
    public String name;
    public String icon;
    public float calorie;
    public JSONArray fields;
}
