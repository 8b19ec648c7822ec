/*
 * A ListView that registers itself as its own scroll listener. onScroll first passes each callback
 * on to any external listener. It then uses the OnLoadMoreListener to show a footer and request
 * more items when a downward scroll reaches the end. A request is marked by loadingMore and lasts
 * until isLoading turns false, at which point the footer is hidden again.
 */
package com.eldano.sportsman.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.util.ErrorReporter;

/**
 * ListView that shows a footer and asks for more items when scrolled to the end.
 */
public final class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private RelativeLayout footer;
	/**
	 * True from the moment this view asks for more items until a later onScroll sees that the
	 * listener has stopped loading.
	 */
	private boolean loadingMore = false;

	/** For detecting the end of list */
	private int previousFirstVisible;
	private int previousVisibleCount;
	private int scrollState;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footer = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.f_list, null);
		footer.setVisibility(View.GONE);
		// This goes through super because the override below only stores the caller's listener for
		// forwarding.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		try {
			// The footer is added before the adapter is set and removed right after, so the list
			// accepts addFooterView later in onScroll. If this fails, the error is reported and
			// the adapter is set without that step.
			addFooterView(footer);
			super.setAdapter(adapter);
			removeFooterView(footer);
		} catch (Exception exception) {
			ErrorReporter.report(exception);
			super.setAdapter(adapter);
		}

	}

	private OnScrollListener externalScrollListener;

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		this.externalScrollListener = listener;
	}

	private OnLoadMoreListener loadMoreListener;

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public View getFooter() {
		return footer;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		if (externalScrollListener != null)
			externalScrollListener
					.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		if (loadMoreListener == null) {
			return;
		}

		// A load started here is over once the listener no longer reports it, so the footer goes
		// and the next end of the list can ask for more.
		if (loadingMore && !loadMoreListener.isLoading()) {
			loadingMore = false;
			footer.setVisibility(View.GONE);
		}

		// When every item fits on screen, or a load is still running, only the positions are
		// recorded.
		if (visibleItemCount == totalItemCount || loadMoreListener.isLoading()) {
			previousFirstVisible = firstVisibleItem;
			previousVisibleCount = visibleItemCount;
			return;
		}

		try {
			// For example, first 10, visible 5 and total 15 gives 15 >= 15, so the end is in view.
			final boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

			// A non-idle scroll state means the end was reached by scrolling, not by a layout pass
			// while the list was at rest.
			if (!loadingMore && loadMore && scrollState != SCROLL_STATE_IDLE) {

				// It is time to add footer and call listener
				if (previousFirstVisible < firstVisibleItem && previousVisibleCount > 1) {

					footer.setVisibility(View.VISIBLE);
					// The footer is attached only when no footer view is present, so repeated
					// loads do not add it twice.
					if (getFooterViewsCount() == 0) {
						addFooterView(footer);
					}

					loadingMore = true;
					notifyLoadMore();
				}
			}

			previousFirstVisible = firstVisibleItem;
			previousVisibleCount = visibleItemCount;
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, int scrollState) {

		// redraw the rows once scrolling stops
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			view.invalidateViews();
		}

		// Kept so onScroll can tell an active scroll from a list at rest.
		this.scrollState = scrollState;

		if (externalScrollListener != null) {
			externalScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Public, so callers can request items directly; doing so neither sets loadingMore nor shows
	 * the footer.
	 */
	public void notifyLoadMore() {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}
}
