/*
 * Loads the user's log records from the server and then makes the owning fragment reload them
 * through loader 59. fetchRecords sends a GET carrying the saved ETag, waits on a latch until the
 * request ends, saves any parsed logs and the new ETag on a 200 reply, and keeps the status code.
 * handleResult reads that status code afterwards, so it depends on fetchRecords having finished
 * first. cancel aborts the pending request held in the request field.
 */
package com.eldano.sportsman.ui.home;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.AsyncRequest;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.d.GetLogRequest;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.toast.TipToast;

import org.apache.http.HttpStatus;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class RecordLoadTask extends CocoTask {
	private AsyncRequest request;
	private int statusCode;
	final RecordOtherFragment fragment;


	RecordLoadTask(RecordOtherFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Hands the result to the base callback first; any exception thrown while reacting to it is
	 * reported rather than rethrown.
	 */
	public void handleResult(List result) {
		super.callback(result);
		try {
			// Stops here once the fragment has lost its activity, because both the loader manager
			// and the toast need it.
			if (fragment.isDetached() || fragment.getActivity() == null) {
				return;
			}
			// A non-null list reloads loader 59 even if the reply was not a 200; a null list shows
			// the network error toast unless the reply was a 304.
			if (result != null) {
				if (fragment.getLoaderManager().getLoader(59) == null) {
					fragment.getLoaderManager().initLoader(59, null, fragment);
				} else {
					fragment.getLoaderManager().restartLoader(59, null, fragment);
				}
			} else if (statusCode != HttpStatus.SC_NOT_MODIFIED)
				TipToast.makeTextFromResId(fragment.context, R.string.http_neterror, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	public List fetchRecords() throws InterruptedException, IOException {
		CountDownLatch signal = new CountDownLatch(1);
		final ApiConnector api = new ApiConnector();
		final GetLogRequest getLogRequest = new GetLogRequest("https://service.example:443/v1", signal);
		// The stored ETag lets the server answer 304 when nothing has changed
		getLogRequest.setETag(MyApplication.getInstance().getUserPref("etaglog"));
		api.setHeaders(getLogRequest.getHeaders());
		request = api.enqueue(getLogRequest.buildUrl(null), null, HttpMethod.HttpGet, getLogRequest.getHandler());
		// Blocks until the latch reaches zero; getLogRequest is the only object that is given the
		// latch.
		signal.await();
		final List res = getLogRequest.parseLogs();
		statusCode = getLogRequest.getStatusCode();
		// The ETag is saved only on a 200 reply whose logs parsed and were saved, so a failed,
		// unreadable or 304 reply keeps the previous value.
		if (statusCode == HttpStatus.SC_OK) {
			if (res != null) {
				fragment.saveRecords(res);
				String etag = getLogRequest.getHandler().getHeader("ETag");
				MyApplication.getInstance().putUserPref("etaglog", etag);
			}
		}
		return res;
	}

	@Override
	public Object backgroundWork() throws InterruptedException, IOException {
		return fetchRecords();
	}

	@Override
	public void callback(Object obj) {
		handleResult((List) obj);
	}

	@Override
	public void cancel() {
		// The field is cleared after cancelling, so a second call skips straight to the base
		// cancel.
		if (request != null) {
			request.cancel();
			request = null;
		}
		super.cancel();
	}
}
