/*
 * Loads the course list for the fragment's part on a worker thread and puts it into the list. pre
 * turns the refresh spinner on. backgroundWork sends the request and blocks until the request's
 * latch is released. callback casts its argument to the list type that fetchCourses returns and
 * passes it to showCourses, which stops the spinner and then either fills the adapter or shows a
 * network-error toast. cancel stops the request that is in flight.
 */
package com.eldano.sportsman.ui.course;

import android.view.View;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.AsyncRequest;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.course.CourseBrief;
import com.eldano.sportsman.network.course.CourseListRequest;
import com.eldano.sportsman.toast.TipToast;
import com.eldano.sportsman.util.ErrorReporter;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class CourseListTask extends CocoTask {
	final CourseListFragment fragment;
	private AsyncRequest request ;
	@Override
	public Object backgroundWork() throws InterruptedException, IOException {
		return fetchCourses();
	}

	@Override
	public void callback(Object obj) {
		showCourses((List<CourseBrief>) obj);
	}

	
	CourseListTask(CourseListFragment fragment) {
		this.fragment=fragment ;
	}
	
	@Override
	public void pre() {
		// Checks first, so both a pull (which has already started the spinner) and a first load
		// end up with the spinner showing.
		if(!fragment.refreshLayout.isRefreshing())
		    fragment.refreshLayout.setRefreshing(true);
	}

	public void showCourses(List<CourseBrief> items) {
		super.callback(items);
		try {
			// Once the fragment has left its activity, its views are off screen, so the result is
			// dropped.
			if (!fragment.isDetached() && fragment.getActivity() != null) {
				fragment.refreshLayout.setRefreshing(false);
				// A null list shows the error toast and keeps the old items; the spinner stops in
				// both cases.
				if (items != null) {
					fragment.emptyView.setVisibility(View.GONE);
					fragment.adapter.setItems(items) ;
				} else {
					TipToast.makeTextFromResId(fragment.context, R.string.http_neterror,
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// Any failure while updating the views is reported rather than thrown out of the
			// callback.
			ErrorReporter.report(e);
		}
	}

	@Override
	public void cancel() {
		if ( request!= null) {
			request.cancel();
			request=null;
		}
		super.cancel();
	}
	
	public List<CourseBrief> fetchCourses() throws InterruptedException, IOException{
	   	// Count of one: the request holds this latch, and the await below blocks the worker thread
	   	// until the latch is counted down.
	   	CountDownLatch latch=new CountDownLatch(1);
	   	ApiConnector apiConnector = new ApiConnector();
		CourseListRequest request = new CourseListRequest("https://api.fitness.example:443/v2", latch, fragment.partName);
		apiConnector.setHeaders(request.buildHeaders());

		// The returned handle is kept in the field so that cancel can stop this request; the local
		// variable with the same name only builds the URL and parses the reply.
		this.request=apiConnector.enqueue(request.buildUrl(null), null, HttpMethod.HttpGet,
				request.getHandler());
		latch.await();
		return request.parseCourseList();
	}
}
