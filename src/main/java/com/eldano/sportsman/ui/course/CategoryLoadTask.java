/*
 * Refreshes the cached course categories from the server with a conditional GET, then reloads the
 * fragment's list from the local content provider. fetchCategories sends the stored ETag and
 * blocks on a latch until the response handler finishes. On a 200 it writes the parsed categories
 * through the fragment and stores the new ETag. The status code is kept in a field that showResult
 * reads later to tell a 304 from a failure, and the rows on screen come from the fragment's cursor
 * loader, not from the returned array.
 */
package com.eldano.sportsman.ui.course;

import android.util.SparseArray;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.AsyncRequest;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.course.CategoryRequest;
import com.eldano.sportsman.network.course.CourseCategory;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.toast.TipToast;

import org.apache.http.HttpStatus;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class CategoryLoadTask extends CocoTask {
  final CourseTargetListFragment fragment;

  @Override
  public Object backgroundWork() throws InterruptedException, IOException {
    return fetchCategories();
  }

  @Override
  public void callback(Object result) {
    showResult((SparseArray<CourseCategory>) result);
  }

  CategoryLoadTask(final CourseTargetListFragment fragment) {
    this.fragment = fragment;
  }


  public void showResult(final SparseArray<CourseCategory> result) {
    super.callback(result);
    try {
      if (!fragment.isDetached() && fragment.getActivity() != null) {
        // A null result is either a 304 or a failed request; only a failure shows the toast. A 304
        // reloads the rows like a 200: the other tab may have saved them since this tab's load.
        if (result != null || statusCode == HttpStatus.SC_NOT_MODIFIED) {
          // bindCursor destroys loader 49 after each load, so it is normally initialised again
          // here; if it still exists it is restarted so the cursor is queried afresh.
          if (fragment.getLoaderManager().getLoader(49) == null) {
            fragment.getLoaderManager().initLoader(49, null, fragment);
          } else {
            fragment.getLoaderManager().restartLoader(49, null, fragment);
          }
        } else {
          if(statusCode != HttpStatus.SC_NOT_MODIFIED) {
            TipToast.makeTextFromResId(fragment.context,
                    R.string.http_neterror, Toast.LENGTH_SHORT).show();
          }
        }
      }
    } catch (Exception ex) {
      ErrorReporter.report(ex);
    }
  }

  private AsyncRequest request;

  @Override
  public void cancel() {
    // Stops the pending HTTP request and clears the field, so a repeated cancel does nothing more
    // than super.cancel.
    if (request != null) {
      request.cancel();
      request = null;
    }

    super.cancel();
  }

  public SparseArray<CourseCategory> fetchCategories() throws InterruptedException, IOException {
    final CountDownLatch latch = new CountDownLatch(1);
    final ApiConnector connector = new ApiConnector();
    final CategoryRequest categoryRequest = new CategoryRequest("https://api.fitness.example:443/v2",
        latch);


    // The ETag saved after the last 200 is sent so the server can answer 304 when the categories
    // have not changed.
    String etag = MyApplication.getInstance().getUserPref("etagcategory");
    categoryRequest.setETag(etag);
    connector.setHeaders(categoryRequest.buildHeaders());
    request = connector.enqueue(categoryRequest.buildUrl(null), null,
            HttpMethod.HttpGet, categoryRequest.getHandler());

    // wait until the response handler has finished
    latch.await();

    SparseArray<CourseCategory> categories = categoryRequest.parseCategories();

    // statusCode is written during the fetch and read afterwards by showResult, so it must be set
    // before fetchCategories returns.
    statusCode = categoryRequest.getStatusCode();
    // Only a 200 replaces the stored rows and the saved ETag; a 304 or an error keeps both as they
    // were.
    if(statusCode == HttpStatus.SC_OK) {
      if (categories != null) {
        fragment.saveCategories(categories);
      }

      // This response's ETag is stored for the conditional check on the next request.
      etag = categoryRequest.getHandler().getHeader("ETag");
      MyApplication.getInstance().putUserPref("etagcategory", etag);
    }

    return categories;
  }

  /**
   * Status of the last completed fetch; stays 0 until fetchCategories has run.
   */
  int statusCode;
}
