package com.eldano.sportsman.network.course;

/**
 * One exercise of an action group; video is the key of its downloadable clip.
 */
public class DownloadItem {
    public String id;
    public String name;
    public String cover;
    public String video;
    public String bodyPart;
    public String description;
    public String equipment;
    public int count;
    public int duration;
    public int videoDuration;
    public int lever;
    /** sets of this exercise */
    public int groupCount;
}
