/*
 * Runs the exercise playback state machine through message codes that it posts back to
 * activity.uiHandler. Code 0 steps the ready/go phases and 6 steps the hint phases. Code 1 counts
 * one repetition, or one timed unit. Code 2 withdraws whichever step is pending. Code 3 opens the
 * rest dialog, 4 ends the current exercise, and 5 finishes the workout. Each step schedules the
 * next one with a delay, so the sequence continues until a set completes. After each message other
 * than 2, the code is saved in activity.stage so that a later resend can resume that step. The
 * exercise timer runs only while repetitions are being counted.
 */
package com.eldano.sportsman.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.eldano.sportsman.network.course.DownloadItem;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.dialog.RestFragment;
import com.eldano.sportsman.util.ErrorReporter;

/**
 * 视频控制
 */
class ExerciseActionCallback implements Handler.Callback
{
    final ExerciseActionActivity activity;


    ExerciseActionCallback( ExerciseActionActivity activity )
    {
        this.activity = activity;
    }


    @Override
    public boolean handleMessage( Message msg )
    {
        // Used only by the hint step in case 6.
        Phase nextPhase = null;
        int what = msg.what;
        // any message other than a play step stops the running timer
        if ( what != 1 && activity.timerRunning )
        {
            // pauseStart records when the timer stopped, so case 1 can shift elapsedBase past the
            // paused time when it resumes.
            activity.pauseStart = SystemClock.elapsedRealtime();
            activity.timer.stop();
            activity.timerRunning = false;
        }

        try
        {
            switch ( what )
            {
                case 0:
                    // Without a phase sequence or playback service the message does nothing, but
                    // stage is still set to 0 below.
                    if ( activity.phaseSequence != null && activity.playbackService != null )
                    {
                        Phase currentPhase = activity.phaseSequence.nextPhase();
                        activity.playbackService.play( currentPhase.name, 0 );
                        // The phases are compared by identity with the shared static phases of
                        // PhaseSequence.
                        if ( currentPhase == PhaseSequence.readyPhase )
                        {
                            activity.preText.setText( "Ready" );
                        }
                        if ( currentPhase == PhaseSequence.goPhase )
                        {
                            activity.preText.setText( "Go" );

                            DownloadItem downloadItem = activity.exercises
                                    .get( activity.currentIndex );
                            // count 0 marks a timed exercise, counted over its duration. Otherwise
                            // repetitions are counted up to count, each spaced by videoDuration.
                            // The third argument selects the display: case 1 checks
                            // repeatCounter.step == 0 for the counted form.
                            if ( downloadItem.count == 0 )
                            {
                                activity.repeatCounter = new RepeatCounter( downloadItem.duration,
                                        1, 1 );
                            }
                            else
                            {
                                activity.repeatCounter = new RepeatCounter( downloadItem.count,
                                        downloadItem.videoDuration,
                                        0 );
                            }
                            // After Go, the first repetition step fires once the phase duration
                            // has passed. Any other phase chains the next phase step with the same
                            // delay.
                            activity.uiHandler.sendEmptyMessageDelayed( 1,
                                    currentPhase.duration );
                        }
                        else
                        {
                            activity.uiHandler
                                    .sendEmptyMessageDelayed( 0,
                                            currentPhase.duration );
                        }
                    }
                    break;
                case 1:
                    if ( activity.repeatCounter != null && activity.playbackService != null )
                    {
                        // The timer counts from elapsedBase. Example: base 10000, paused at 15000
                        // and resumed at 18000 gives a base of 13000, so it shows 5 seconds
                        // elapsed and not 8.
                        if ( !activity.timerRunning )
                        {
                            if ( activity.elapsedBase == 0 )
                            {
                                activity.elapsedBase = SystemClock.elapsedRealtime();
                            }
                            if ( activity.pauseStart != 0 )
                            {
                                activity.elapsedBase += SystemClock.elapsedRealtime() -
                                        activity.pauseStart;
                                activity.pauseStart = 0;
                            }
                            activity.timer.setBase( activity.elapsedBase );
                            activity.timer.start();
                            activity.timerRunning = true;
                        }

                        // stage still holds the previous code here, so 0 means this is the first
                        // repetition after Go, and timerHandler is started.
                        if ( activity.stage == 0 )
                        {
                            activity.timerHandler.sendEmptyMessage( 0 );
                        }

                        // The progress is read before next() advances the counter.
                        activity.progressAnimation
                                .setProgress( activity.repeatCounter.getProgress() );

                        int countValue = activity.repeatCounter.next();
                        activity.preText.setText( "" );
                        if ( activity.repeatCounter.step == 0 )
                        {
                            activity.playbackService.play( countValue, 0 );
                            activity.countText.setText( String.valueOf( countValue ) );
                            activity.countMaxText
                                    .setText( "/" + activity.repeatCounter.total );
                        }
                        else
                        {
                            activity.timeCountText.setText( String.valueOf( countValue ) );
                        }

                        activity.progressBar
                                .startAnimation( activity.progressAnimation );

                        // Reaching total ends the set. On the final set of the final exercise,
                        // rest is skipped and code 4 is queued directly. Otherwise code 3 opens
                        // the rest dialog, whose cancel queues 4. completedSets is incremented in
                        // both cases.
                        if ( countValue == activity.repeatCounter.total )
                        {
                            if ( activity.remainingSets == 1 &&
                                    activity.currentIndex == activity.exercises.size() - 1 )
                            {
                                activity.uiHandler
                                        .sendEmptyMessageDelayed( 4,
                                                activity.repeatCounter.delayMillis );
                            }
                            else
                            {
                                activity.uiHandler
                                        .sendEmptyMessageDelayed( 3,
                                                activity.repeatCounter.delayMillis );
                            }
                            activity.completedSets++;
                        }
                        else
                        {
                            activity.uiHandler
                                    .sendEmptyMessageDelayed( 1,
                                            activity.repeatCounter.delayMillis );
                        }
                    }
                    break;
                case 2:
                    // The pending step is found by checking 0, 1, 6 and 4 in that order, then the
                    // stored stage. Only the first match is removed, and the matching sequence is
                    // stepped back, so resending that code later continues from the earlier
                    // position.
                    if ( activity.uiHandler.hasMessages( 0 ) )
                    {
                        activity.uiHandler.removeMessages( 0 );

                        if ( activity.phaseSequence != null )
                        {
                            activity.phaseSequence.previousPhase();
                        }
                    }
                    else if ( activity.uiHandler.hasMessages( 1 ) )
                    {
                        activity.uiHandler.removeMessages( 1 );
                        if ( activity.repeatCounter != null )
                        {
                            activity.repeatCounter.back();
                        }
                    }
                    else if ( activity.uiHandler.hasMessages( 6 ) )
                    {
                        activity.uiHandler.removeMessages( 6 );
                        if ( activity.currentHint != null )
                        {
                            activity.currentHint.previousPhase();
                        }
                    }
                    else if ( activity.uiHandler.hasMessages( 4 ) )
                    {
                        activity.uiHandler.removeMessages( 4 );
                    }
                    else if ( activity.uiHandler.hasMessages( activity.stage ) )
                    {
                        activity.uiHandler.removeMessages( activity.stage );
                    }
                    break;
                case 3:
                    if ( activity.playbackService != null )
                    {
                        activity.playbackService
                                .play( "rest", 0 );
                    }
                    if ( activity.mediaPlayer != null && activity.mediaPlayer.isPlaying() )
                    {
                        activity.mediaPlayer.pause();
                    }

                    // The rest dialog cannot be dismissed by the user. Its cancel listener queues
                    // code 4 one second later.
                    RestFragment restFragment = new RestFragment();
                    restFragment.setTotalSeconds( activity.restInterval );
                    restFragment.setCancelable( false );
                    restFragment.setCancelListener( new RestCancelListener( this ) );
                    BaseDialogFragment.show( activity.getSupportFragmentManager(),
                            restFragment );
                    break;
                case 4:
                    if ( activity.uiHandler.hasMessages( activity.stage ) )
                    {
                        activity.uiHandler.removeMessages( activity.stage );
                    }

                    activity.countText.setText( "" );
                    activity.countMaxText.setText( "" );
                    activity.timeCountText.setText( "" );
                    activity.preText.setText( "Ready" );
                    if ( activity.progressAnimation != null )
                    {
                        activity.progressAnimation.cancel();
                    }
                    // Clearing these makes the null checks in cases 0, 1 and 6 ignore any stray
                    // messages that remain after the exercise ends.
                    activity.phaseSequence = null;
                    activity.repeatCounter = null;
                    activity.currentHint = null;
                    activity.advanceExercise();
                    break;
                case 5:
                    if ( activity.playbackService != null )
                    {
                        // Three cues are queued, with second arguments 0, 1000 and 2500.
                        activity.playbackService
                                .play( "endgood", 0 );
                        activity.playbackService.play( "enddone", 1000 );
                        activity.playbackService
                                .play( "endphoto", 2500 );
                    }
                    activity.finishWorkout();
                    break;
                case 6:
                    if ( activity.currentHint != null && activity.playbackService != null )
                    {
                        nextPhase = activity.currentHint.nextPhase();
                        if ( activity.playbackService != null )
                        {
                            activity.playbackService.play( nextPhase.name, 0 );
                        }

                        // After the hint's second phase, control passes to the main phase sequence
                        // through code 0; earlier hint phases chain another 6.
                        if ( nextPhase == activity.currentHint.second )
                        {
                            activity.uiHandler.sendEmptyMessageDelayed(
                                    0, nextPhase.duration );
                        }
                        else
                        {
                            activity.uiHandler.sendEmptyMessageDelayed(
                                    6, nextPhase.duration );
                        }
                    }
                    break;
                default:
                    break;
            }

            // Code 2 leaves stage unchanged, so stage still names the step it withdrew, and
            // ExerciseCancelListener can resend that step.
            if ( what != 2 )
            {
                activity.stage = what;
            }
        }
        catch ( Exception e )
        {
            // Exceptions are reported and the message still counts as handled.
            ErrorReporter.report( e );
        }
        // Returning true tells the Handler that the message is fully handled, so its own
        // handleMessage is not called.
        return true;
    }
}
