/*
 * Reports the list's scroll offset to the activity's applyScroll on every scroll event, always
 * with false as the second argument.
 */
package com.eldano.sportsman.ui.activity;

import android.view.View;
import android.widget.AbsListView;

class ActionScrollListener implements AbsListView.OnScrollListener {
	final ActionInfoActivity activity;

	ActionScrollListener(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// With no adapter the offset is 0. While the header is the top child its top edge is
		// passed; once it has scrolled away, the offset is pinned at the negative of maxScroll.
		if (activity.listView.getAdapter() == null) {
			activity.applyScroll(0, false);
		} else {
			final View topChild = view.getChildAt(0);
			assert topChild != null;
			activity.applyScroll(
					topChild == activity.headerView ? topChild.getTop()
							: -activity.maxScroll, false);
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
	}
}
