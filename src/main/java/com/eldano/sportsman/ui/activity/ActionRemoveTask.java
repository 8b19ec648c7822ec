/*
 * Removes the current action from the user's plan, both on the server and locally.
 * uploadPlanWithoutAction reads every plan row in sindex order and rebuilds the list without
 * activity.actionId. It PUTs that list, blocks on a latch for the reply and returns the status, or
 * 400 if a local exception occurs. onDeleteResult acts only on status 200. It deletes the local
 * plan row, notifies observers and resets the start button. When a download was running, it also
 * cancels and deletes every exercise video.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.course.DownloadItem;
import com.eldano.sportsman.network.plan.PlanEntries;
import com.eldano.sportsman.network.plan.PutPlanRequest;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.ErrorReporter;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

/**
 * 删除训练任务
 */
class ActionRemoveTask extends CocoTask
{
    final ActionInfoActivity activity;


    @Override
    public Object backgroundWork()
    {
        return uploadPlanWithoutAction();
    }


    @Override
    public void callback( final Object o )
    {
        // The result is always an Integer from uploadPlanWithoutAction, which falls back to 400
        // instead of null.
        onDeleteResult( (Integer) o );
    }


    ActionRemoveTask( ActionInfoActivity activity )
    {
        this.activity = activity;
    }


    public void onDeleteResult( Integer status )
    {
        super.callback( status );
        // The negated test passes only when status is non-null and exactly 200. Any other code,
        // including the 400 fallback, leaves local data and the UI as they were.
        if ( !( status == null || status.intValue() != 200 ) )
        {
            Uri uri = PlanColumns.contentUri;
            ContentResolver resolver = activity.getContentResolver();
            // k is the number of rows removed. When the action was not in the local plan, nothing
            // else is changed.
            int k = resolver.delete( uri, "id=?", new String[] { activity.actionId } );
            if ( k > 0 )
            {
                // Observers of the plan Uri, such as cursor loaders over it, are told to reload
                // after the delete.
                resolver.notifyChange( uri, null );
                activity.query.v( R.id.starttext ).background( R.drawable.bg_reg )
                        .text( R.string.cou_none );
                activity.query.v( R.id.start ).tag( "none" ).clicked( activity );
                activity.query.v( R.id.btn_cancel ).gone();
                activity.progressBar.setVisibility( View.GONE );
                // downloadStatus 1 marks a download in progress. Only then are the exercise videos
                // cancelled and deleted, and the progress bar reset.
                if ( activity.downloadStatus == 1 )
                {
                    if ( activity.adapter != null )
                    {
                        for ( DownloadItem item : activity.adapter.getExercises() )
                        {
                            // Each video is handled in its own try, so a failure on one is
                            // reported and the loop still reaches the rest.
                            try
                            {
                                activity.downloadController.cancelAndDeleteDownload( item.video );
                            }
                            catch ( Exception e )
                            {
                                ErrorReporter.report( e );
                            }
                        }
                        activity.progressBar.setProgress( 0 );
                    }
                }
                // The status is reset even when no download was running.
                activity.downloadStatus = 0;
                if ( activity.promptState == 0 )
                {
                    activity.headerView.findViewById( R.id.prompt4 ).setVisibility( View.GONE );
                }
            }
        }
    }


    public Integer uploadPlanWithoutAction()
    {
        Uri uri = PlanColumns.contentUri;
        ContentResolver resolver = activity.getContentResolver();
        String[] projection = new String[] { "id", "type" };
        // Rows are read in sindex order, so the uploaded list keeps the order of the stored plan.
        Cursor cursor = resolver.query( uri, projection, null, null, "sindex ASC" );
        PlanEntries entries = new PlanEntries();
        // A null or empty cursor leaves entries empty, and the PUT is still sent with an empty
        // plan.
        if ( cursor != null && cursor.moveToFirst() )
        {
            do
            {
                String id = cursor.getString( 0 );
                // Every row except the one being removed is kept.
                if ( !id.equals( activity.actionId ) )
                {
                    int type = cursor.getInt( 1 );
                    // Stored type 1 is sent as "long" and 2 as "group"; 0 or any other value is
                    // sent as "short". Each type is added with its id, so the two lists stay
                    // aligned by position.
                    if ( type == 1 )
                    {
                        entries.addType( "long" );
                    }
                    else if ( type == 2 )
                    {
                        entries.addType( "group" );
                    }
                    else
                    {
                        entries.addType( "short" );
                    }
                    entries.addId( id );
                }
            }
            while ( cursor.moveToNext() );
        }

        // The cursor is closed before the network wait so it is not held open while blocking.
        CursorUtils.closeCursor( cursor );

        CountDownLatch countDownLatch = new CountDownLatch( 1 );

        ApiConnector connector = new ApiConnector();
        PutPlanRequest request = new PutPlanRequest( "https://api.fitness.example:443/v2",
                countDownLatch );
        connector.setHeaders( request.createHeaders() );
        try
        {
            connector.enqueue( request.buildUrl( null ), request.buildBody( entries ),
                    HttpMethod.HttpPut,
                    request.getHandler() );
            // This blocks the calling thread until the request's handler counts the latch down.
            countDownLatch.await();
            return request.getResult();
        }
        catch ( IOException e )
        {
            ErrorReporter.report( e );
        }
        catch ( JSONException e )
        {
            ErrorReporter.report( e );
        }
        catch ( InterruptedException e )
        {
            ErrorReporter.report( e );
        }
        // Any of the three caught exceptions ends here, and the non-200 code makes onDeleteResult
        // skip the local delete.
        return 400;
    }

}
