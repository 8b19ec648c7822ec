/*
 * Loads the group list for the fragment's partName from the server and shows it in the fragment's
 * adapter. pre switches on the refresh indicator, backgroundWork calls fetchActions, and callback
 * casts its argument and passes it to showActions. fetchActions blocks on a latch handed to the
 * request until it is counted down, then parses the groups. The pending request is kept in a field
 * so cancel can stop it before cancelling the task itself.
 */
package com.eldano.sportsman.ui.course;

import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.AsyncRequest;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.course.GroupItem;
import com.eldano.sportsman.network.course.GroupListRequest;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.toast.TipToast;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class ActionListTask extends CocoTask {
  final CourseSectionListFragment fragment;

  @Override
  public Object backgroundWork() throws InterruptedException, IOException {
    return fetchActions();
  }

  @Override
  public void callback(Object result) {
    // The unchecked cast relies on the result being what fetchActions returned, a SparseArray of
    // GroupItem or null.
    showActions((SparseArray<GroupItem>) result);
  }

  ActionListTask(final CourseSectionListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void pre() {
      // Checking first leaves the indicator alone when a pull-to-refresh gesture has already
      // started it.
      if(!fragment.refreshLayout.isRefreshing()) {
        fragment.refreshLayout.setRefreshing(true);
      }
  }

  public void showActions(final SparseArray<GroupItem> result) {
    super.callback(result);
    try {
      // Views are touched only while the fragment is still attached to an activity; any exception
      // from the update goes to ErrorReporter instead of escaping.
      if (!fragment.isDetached() && fragment.getActivity() != null) {
        fragment.refreshLayout.setRefreshing(false);
        if (result != null) {
          fragment.emptyView.setVisibility(View.GONE);
          fragment.adapter.setItems(result);
        } else {
          // A null result keeps the rows already shown and only shows the fetch-failed toast.
          TipToast.makeTextFromResId(fragment.context,
              R.string.http_getfailed, Toast.LENGTH_SHORT).show();
        }
      }
    } catch (Exception ex) {
      ErrorReporter.report(ex);
    }
  }

  private AsyncRequest request;

  @Override
  public void cancel() {
      // Nulling the field after cancelling means a second cancel call goes straight to
      // super.cancel.
      if (request != null) {
        request.cancel();
        request = null;
      }

      super.cancel();
  }

  public SparseArray<GroupItem> fetchActions() throws InterruptedException, IOException {
    // A count of one: the latch is passed to GroupListRequest, and await below returns after a
    // single countDown.
    final CountDownLatch latch = new CountDownLatch(1);
    final ApiConnector connector = new ApiConnector();
    final GroupListRequest groupRequest = new GroupListRequest("https://api.fitness.example:443/v2",
        latch,fragment.partName);
    connector.setHeaders(groupRequest.buildHeaders());
    request = connector.enqueue(groupRequest.buildUrl(null), null,
            HttpMethod.HttpGet, groupRequest.getHandler());

    // wait until the response handler has finished
    latch.await();

    return groupRequest.parseGroups();
  }
}
