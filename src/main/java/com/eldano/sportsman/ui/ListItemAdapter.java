package com.eldano.sportsman.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldano.sportsman.util.ErrorReporter;

public abstract class ListItemAdapter extends BaseAdapter {

	/**
	 * Failures while building a row are reported and give an empty view instead of being thrown; on
	 * OutOfMemoryError a collection is also requested.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			view = createItemView(position, convertView, parent);
		} catch (Exception e) {
			ErrorReporter.report(e);
		} catch (OutOfMemoryError e) {
			ErrorReporter.report(e);
			System.gc();
		}
		return view != null ? view : new View(parent.getContext());
	}

	protected abstract View createItemView(int position, View convertView,
			ViewGroup parent);

}
