/*
 * One course category as filled in by CategoryRequest.parseCategories.
 */
package com.eldano.sportsman.network.course;

public class CourseCategory {
    public int type;
    public int mode;
    public String cover;
    public String id;
    public String name;
}
