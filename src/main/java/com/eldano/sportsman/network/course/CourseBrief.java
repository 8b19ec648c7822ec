/*
 * Summary of one course as parsed from a list reply by CourseListRequest.
 */
package com.eldano.sportsman.network.course;

public class CourseBrief {
    public String id;
    public String name;
    public String cover;
    public int calorie;
    public int duration;
}
