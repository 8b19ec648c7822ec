/*
 * Switches video and audio playback for ExerciseActionActivity according to the message code.
 * Every message first stores its code in playbackBlocked. Code 0 resumes: it makes the video view
 * visible, or prepares the player if the view is already visible, and then resumes the playback
 * service. Code 1 pauses the media player and halts the playback service. Other codes change
 * nothing except playbackBlocked.
 */
package com.eldano.sportsman.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.eldano.sportsman.util.ErrorReporter;

/**
 * 控制视频显示
 */
class ExerciseActionHandler extends Handler
{
    final ExerciseActionActivity activity;


    ExerciseActionHandler( ExerciseActionActivity activity )
    {
        this.activity = activity;
    }


    @Override
    public void handleMessage( Message msg )
    {
        activity.playbackBlocked = msg.what;

        switch ( msg.what )
        {
            case 0:
                // When the view is hidden, making it visible is the only video step; preparePlayer
                // runs only when the view was already showing.
                if ( activity.videoView.getVisibility() != View.VISIBLE )
                {
                    activity.videoView.setVisibility( View.VISIBLE );
                }
                else
                {
                    try
                    {
                        activity.preparePlayer();
                    }
                    catch ( Exception e )
                    {
                        // A failure in preparePlayer is reported, and the playback service still
                        // resumes below.
                        ErrorReporter.report( e );
                    }
                }
                if ( activity.playbackService != null )
                {
                    activity.playbackService.resume();
                }

                break;
            case 1:
                if ( activity.mediaPlayer != null && activity.mediaPlayer.isPlaying() )
                {
                    activity.mediaPlayer.pause();
                }
                if ( activity.playbackService != null )
                {
                    activity.playbackService.halt();
                }
                break;
            default:
                break;
        }
    }
}
