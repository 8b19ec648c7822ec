/*
 * Holds one CourseDetail captured at construction and passes it to the activity's showDetail when
 * run, on whichever thread runs the runnable.
 */
package com.eldano.sportsman.ui.activity;

import com.eldano.sportsman.network.course.CourseDetail;

/**
 * 显示课程详情
 */
class CourseDetailRunnable implements Runnable
{
    final CourseInfoActivity activity;
    private final CourseDetail info;


    CourseDetailRunnable( CourseInfoActivity activity, CourseDetail courseDetail )
    {
        this.activity = activity;
        info = courseDetail;
    }


    @Override
    public void run()
    {
        activity.showDetail( info );
    }
}
