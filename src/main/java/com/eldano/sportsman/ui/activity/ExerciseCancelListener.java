/*
 * On dialog cancel, restarts the timer handler and resends the saved stage code to uiHandler, so
 * the interrupted playback step runs again.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

/**
 * 取消对话框后继续播放
 */
class ExerciseCancelListener implements DialogInterface.OnCancelListener
{
    final ExerciseActionActivity activity;


    ExerciseCancelListener( ExerciseActionActivity activity )
    {
        this.activity = activity;
    }


    @Override
    public void onCancel( final DialogInterface dialogInterface )
    {
        activity.timerHandler.sendEmptyMessage( 0 );

        activity.uiHandler.sendEmptyMessage( activity.stage );
    }
}
