package com.eldano.sportsman.network.course;

/**
 * One long course's details, from the server or the courses provider.
 */
public class CourseDetail {
    public String description;
    public String equipment;
    public String name;
    public String video;
    public String coachAvatar;
    public String coachName;
    public String coachId;
    public String coachDescription;
    public String thumbnail;
    public String image;
    public String cover;
    public int lever;
    public int duration;
    public int calorie;
    public int coachRole;
}
