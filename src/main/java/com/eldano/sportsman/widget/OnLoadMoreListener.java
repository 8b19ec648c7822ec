/*
 * One method starts loading more items, and the other reports whether that load is still running.
 */
package com.eldano.sportsman.widget;

public interface OnLoadMoreListener {
    void onLoadMore();

    boolean isLoading();
}
