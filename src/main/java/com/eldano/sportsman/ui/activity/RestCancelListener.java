/*
 * When the rest dialog is cancelled, queues code 4 on the exercise activity's uiHandler one second
 * later to end the current exercise, and plays the "restend" cue.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

/**
 * 休息时间
 */
class RestCancelListener implements DialogInterface.OnCancelListener
{
    final ExerciseActionCallback parent;


    RestCancelListener( ExerciseActionCallback parent )
    {
        this.parent = parent;
    }


    @Override
    public void onCancel( DialogInterface dialogInterface )
    {
        parent.activity.uiHandler
                .sendEmptyMessageDelayed( 4, 1000 );
        if ( parent.activity.playbackService != null )
        {
            parent.activity.playbackService.play( "restend", 0 );
        }
    }
}
