/*
 * Wraps CourseInfoActivity.refreshState in a Runnable, so the refresh can be posted or scheduled
 * instead of called directly.
 */
package com.eldano.sportsman.ui.activity;

/**
 * 刷新
 */
class CourseRefreshRunnable implements Runnable
{
    final CourseInfoActivity activity;


    CourseRefreshRunnable( CourseInfoActivity activity )
    {
        this.activity = activity;
    }


    @Override
    public void run()
    {
        activity.refreshState();
    }
}
