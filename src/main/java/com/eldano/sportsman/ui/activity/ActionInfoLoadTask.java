/*
 * Loads the details of one action group for activity.actionId, shows them on ActionInfoActivity
 * and caches them through the content resolver. backgroundWork calls fetchActionInfo, which sends
 * a GET request, blocks on a one-count latch until the request side counts it down, and then
 * parses the response. callback casts the result and hands it to handleActionInfo. A null result
 * only shows a network-failure toast. Otherwise the group row is inserted, its exercise rows are
 * replaced, and loader 41 is started or restarted. The in-flight request is kept in a field so
 * that cancel can abort it.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.ActgroupColumns;
import com.eldano.sportsman.data.SectionsColumns;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.AsyncRequest;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.course.ActionDetail;
import com.eldano.sportsman.network.course.CourseGroupRequest;
import com.eldano.sportsman.network.course.DownloadItem;
import com.eldano.sportsman.toast.TipToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 获取课程信息
 */
class ActionInfoLoadTask extends CocoTask
{
    /**
     * Source of actionId, the content resolver and the loader manager, and the LoaderCallbacks
     * target passed to initLoader and restartLoader.
     */
    final ActionInfoActivity activity;
    /**
     * Set by fetchActionInfo when the call is enqueued and cleared by cancel, so it is null before
     * the fetch starts and after a cancel.
     */
    private AsyncRequest request;


    @Override
    public Object backgroundWork() throws InterruptedException, IOException
    {
        return fetchActionInfo();
    }


    @Override
    public void callback( final Object o )
    {
        // The cast lets null through, and handleActionInfo treats null as a failed fetch; any
        // other type would throw ClassCastException here.
        handleActionInfo( (ActionDetail) o );
    }


    ActionInfoLoadTask( ActionInfoActivity activity )
    {
        this.activity = activity;
    }


    public void handleActionInfo( ActionDetail actionInfo )
    {
        // The base callback runs before any UI or storage work, whatever the outcome.
        super.callback( actionInfo );
        if ( actionInfo == null )
        {
            TipToast.makeTextFromResId( activity, R.string.http_netfailed,
                    Toast.LENGTH_SHORT ).show();
        }
        else
        {
            // The detail is shown before anything is written, so the screen does not wait on the
            // inserts below.
            activity.showDetail( actionInfo );

            // save action group content
            ContentResolver resolver = activity.getContentResolver();
            ContentValues values = new ContentValues();
            // The row key is the requested actionId, not an id from the response, so the cached
            // group matches what the activity asked for.
            values.put( "id", activity.actionId );
            values.put( "name", actionInfo.name );
            values.put( "image", actionInfo.image );
            values.put( "calorie", actionInfo.calorie );
            values.put( "coach_id", actionInfo.coachId );
            values.put( "coach_role", actionInfo.coachRole );
            values.put( "description", actionInfo.description );
            values.put( "lever", actionInfo.lever );
            values.put( "rest_interval", actionInfo.restInterval );
            values.put( "duration", actionInfo.duration );
            values.put( "coach_avatar", actionInfo.coachAvatar );
            values.put( "coach_name", actionInfo.coachName );
            values.put( "coach_description", actionInfo.coachDescription );
            values.put( "equipment", actionInfo.equipment );
            values.put( "thumbnail", actionInfo.thumbnail );
            // A null Uri means the provider did not accept the row; in that case neither the
            // exercises nor the loader reload are touched.
            Uri uri = resolver.insert( ActgroupColumns.contentUri, values );
            if ( uri != null )
            {
                // insert exercise contents
                storeActionExercises( actionInfo.exercises, activity.actionId );

                // initLoader on an id that already has a loader reuses that loader's existing
                // data, so loader 41 is restarted instead when it exists; this forces a fresh
                // query over the rows just written.
                Loader<Cursor> loader = activity.getLoaderManager()
                        .getLoader( 41 );
                if ( loader == null )
                {
                    activity.getLoaderManager().initLoader( 41, null,
                            activity );
                }
                else
                {
                    activity.getLoaderManager().restartLoader( 41,
                            null,
                            activity );
                }
            }
        }
    }


    /**
     * Replaces the stored exercises of the given group.
     */
    private void storeActionExercises( List<DownloadItem> contents, String gid )
    {
        ContentResolver resolver = activity.getContentResolver();
        // Every existing exercise row with this gid is deleted first, so the new list replaces the
        // old one instead of being added to it; an empty list leaves the group with no stored
        // exercises.
        resolver.delete( SectionsColumns.CONTENT_URI, "gid=?", new String[] { gid } );
        int size = contents.size();
        // One ContentValues per item, filled in list order and written with a single bulkInsert.
        ContentValues[] bulkValues = new ContentValues[size];
        for ( int i = 0; i < size; ++i )
        {
            DownloadItem item = contents.get( i );
            ContentValues values = new ContentValues();
            values.put( "id", item.id );
            values.put( "name", item.name );
            values.put( "gid", gid );
            values.put( "duration", item.duration );
            values.put( "video_duration", item.videoDuration );
            values.put( "video", item.video );
            values.put( "cover", item.cover );
            values.put( "body_part", item.bodyPart );
            values.put( "equipment", item.equipment );
            values.put( "lever", item.lever );
            values.put( "count", item.count );
            // The item's groupCount is stored under the column "exgroup".
            values.put( "exgroup", item.groupCount );
            values.put( "description", item.description );
            bulkValues[i] = values;
        }
        resolver.bulkInsert( SectionsColumns.CONTENT_URI, bulkValues );
    }


    public ActionDetail fetchActionInfo() throws InterruptedException, IOException
    {
        // A count of one means a single countDown from the request side releases the await below.
        CountDownLatch countDownLatch = new CountDownLatch( 1 );

        ApiConnector connector = new ApiConnector();

        CourseGroupRequest courseGroupRequest = new CourseGroupRequest(
                "https://api.fitness.example:443/v2",
                countDownLatch,
                activity.actionId );
        // Headers must be set on the connector before enqueue, because that is when the request is
        // built.
        connector.setHeaders( courseGroupRequest.buildHeaders() );
        // create the request
        this.request = connector
                .enqueue( courseGroupRequest.buildUrl( null ), null, HttpMethod.HttpGet,
                        courseGroupRequest.getHandler() );
        // wait for the response
        countDownLatch.await();

        // Parsing happens only after the latch opens, so the response data is already in place.
        return courseGroupRequest.parseCourseGroup();
    }


    @Override
    public void cancel()
    {
        // Guards against cancel arriving before the request was enqueued, or arriving twice.
        if ( this.request != null )
        {
            this.request.cancel();
            this.request = null;
        }
        // The base task is cancelled after the network call, even when no request exists.
        super.cancel();
    }
}
