/*
 * Dialog button listener that ignores which button fired and submits a new CourseRemoveTask
 * through the activity's query, with the loading string as its dialog.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

import com.eldano.sportsman.absline.R;

/**
 * 确认后从计划中删除
 */
class CourseRemoveClickListener implements DialogInterface.OnClickListener
{
    final CourseInfoActivity activity;


    CourseRemoveClickListener( CourseInfoActivity activity )
    {
        this.activity = activity;
    }


    @Override
    public void onClick( DialogInterface dialogInterface, int i )
    {
        activity.query
                .task( new CourseRemoveTask( activity ).dialog( R.string.dialog_loading ) );
    }
}
