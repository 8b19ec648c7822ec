/*
 * Loads the details of one course for activity.courseId, shows them on CourseInfoActivity and
 * caches them as a single row through the content resolver. backgroundWork calls fetchCourseInfo,
 * which enqueues a GET request, blocks on a one-count latch until the request side counts it down,
 * and then parses the reply. callback casts the result to CourseDetail and passes it to
 * handleCourseInfo. A null result only shows a fetch-failure toast. The enqueued request is kept
 * so that cancel can abort it.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.CoursesColumns;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.AsyncRequest;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.course.CourseDetail;
import com.eldano.sportsman.network.course.CourseInfoRequest;
import com.eldano.sportsman.toast.TipToast;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * 获取课程信息
 */
class CourseInfoLoadTask extends CocoTask
{
    final CourseInfoActivity activity;
    /**
     * Holds the in-flight call between enqueue and cancel; it is null before fetchCourseInfo runs
     * and after cancel.
     */
    private AsyncRequest request;


    @Override
    public Object backgroundWork() throws InterruptedException, IOException
    {
        return fetchCourseInfo();
    }


    @Override
    public void callback( final Object o )
    {
        // Null passes through the cast and is handled as a failed fetch.
        handleCourseInfo( (CourseDetail) o );
    }


    CourseInfoLoadTask( CourseInfoActivity activity )
    {
        this.activity = activity;
    }


    public void handleCourseInfo( CourseDetail courseDetail )
    {
        // The base callback runs first on both the success and the failure paths.
        super.callback( courseDetail );
        if ( courseDetail == null )
        {
            TipToast.makeTextFromResId( activity, R.string.http_getfailed,
                    Toast.LENGTH_SHORT ).show();
        }
        else
        {
            // The detail is displayed before the insert, so the UI does not wait on storage.
            activity.showDetail( courseDetail );

            // save course content
            ContentResolver resolver = activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put( "name", courseDetail.name );
            values.put( "image", courseDetail.image );
            values.put( "description", courseDetail.description );
            values.put( "calorie", courseDetail.calorie );
            values.put( "duration", courseDetail.duration );
            values.put( "equipment", courseDetail.equipment );
            values.put( "video", courseDetail.video );
            values.put( "lever", courseDetail.lever );
            // The row is keyed by the requested courseId, not by an id taken from the response.
            values.put( "id", activity.courseId );
            values.put( "cover", courseDetail.cover );
            values.put( "thumbnail", courseDetail.thumbnail );
            values.put( "coach_avatar", courseDetail.coachAvatar );
            values.put( "coach_description", courseDetail.coachDescription );
            values.put( "coach_id", courseDetail.coachId );
            values.put( "coach_name", courseDetail.coachName );
            values.put( "coach_role", courseDetail.coachRole );
            resolver.insert( CoursesColumns.contentUri, values );
        }
    }


    /**
     * 获取课程信息
     */
    public CourseDetail fetchCourseInfo() throws InterruptedException, IOException
    {
        // One countDown from the request side releases the await below.
        CountDownLatch countDownLatch = new CountDownLatch( 1 );

        ApiConnector connector = new ApiConnector();
        CourseInfoRequest courseRequest = new CourseInfoRequest(
                "https://api.fitness.example:443/v2",
                countDownLatch, activity.courseId );
        connector.setHeaders( courseRequest.buildHeaders() );
        // The handle is stored before blocking, so a cancel from another thread can reach it
        // during the wait.
        this.request = connector
                .enqueue( courseRequest.buildUrl( null ), null, HttpMethod.HttpGet,
                        courseRequest.getHandler() );
        // wait for the response
        countDownLatch.await();

        // Parsing runs only after the latch opens; a null result becomes the failure toast in
        // handleCourseInfo.
        return courseRequest.parseCourseInfo();
    }


    @Override
    public void cancel()
    {
        // Skips the request cancel when nothing was enqueued or it was already cancelled; the base
        // cancel runs either way.
        if ( this.request != null )
        {
            this.request.cancel();
            this.request = null;
        }
        super.cancel();
    }
}
