/*
 * Plain holder for a course's image and video URLs, level, summary and title.
 */
package com.eldano.sportsman.network.course;

public class CourseInfo {
    public String imageUrl;
    public String videoUrl;
    public int level;
    public String summary;
    public String title;
}
