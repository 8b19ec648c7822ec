/*
 * Carries one action group's details as public fields that other code fills in; exercises holds
 * its DownloadItem entries, and their video keys name the clips to download.
 */
package com.eldano.sportsman.network.course;

import java.util.List;

/**
 * One action group's details with its exercises.
 */
public class ActionDetail {
    public String description;
    public String equipment;
    public String name;
    public String cover;
    public String coachId;
    public String coachAvatar;
    public String coachName;
    public String coachDescription;
    public String thumbnail;
    public String image;
    public int lever;
    public int duration;
    public int coachRole;
    public int restInterval;
    public int calorie;
    public List<DownloadItem> exercises;
}
