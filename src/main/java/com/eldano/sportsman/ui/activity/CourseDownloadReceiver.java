/*
 * Receives broadcasts from the course download service and mirrors them onto CourseInfoActivity.
 * Only messages whose "id" equals activity.courseId have any effect. Type 0 carries progress,
 * which is shown on the progress bar and the percent text. Type 1 marks completion: the plan row
 * gets status 2, observers are notified, the progress display is cleared, and the completion icon
 * and downloadState 2 are set.
 */
package com.eldano.sportsman.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.PlanColumns;

/**
 * 课程下载服务的消息接收器
 */
class CourseDownloadReceiver extends BroadcastReceiver
{
    final CourseInfoActivity activity;


    CourseDownloadReceiver( CourseInfoActivity activity )
    {
        this.activity = activity;
    }


    @Override
    public void onReceive( final Context context, final Intent intent )
    {
        // A missing "type" extra defaults to -1, which matches no case, so the broadcast is
        // ignored.
        switch ( intent.getIntExtra( "type", -1 ) )
        {
            case 0:
            {
                // A progress value of 45 gives a bar value of 0.45F and the text "45%"; a missing
                // extra counts as 0.
                final long progress = intent
                        .getLongExtra( "process_progress", 0 );
                String id = intent.getStringExtra( "id" );
                if ( id.equals( activity.courseId ) )
                {
                    activity.progressBar.setProgress( progress / 100F );
                    activity.percentText.setText( progress + "%" );
                    // The download icon is hidden while the progress display is active and is
                    // shown again on completion.
                    activity.downloadIcon.setVisibility( View.GONE );
                }
            }
            break;
            case 1:
            {
                final String id = intent.getStringExtra( "id" );
                if ( id.equals( activity.courseId ) )
                {
                    Uri planUri = PlanColumns.contentUri;
                    ContentValues values = new ContentValues();
                    // Plan status 2 is the stored form of a finished download and matches
                    // downloadState 2 set below.
                    values.put( "status", 2 );
                    activity.getContentResolver()
                            .update( planUri, values, "id=?", new String[] { id } );
                    // Observers of the plan Uri are notified so that lists reading it pick up the
                    // new status.
                    activity.getContentResolver().notifyChange( planUri, null );
                    activity.progressBar.setProgress( 0f );
                    activity.percentText.setText( "" );
                    activity.downloadIcon.setVisibility( View.VISIBLE );
                    activity.percentText.setVisibility( View.GONE );
                    activity.downloadIcon.setImageResource( R.drawable.course_ok );
                    activity.downloadState = 2;
                }
            }
            break;
        }
    }
}
