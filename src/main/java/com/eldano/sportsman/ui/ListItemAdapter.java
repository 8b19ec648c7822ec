package com.eldano.sportsman.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldano.sportsman.util.ErrorReporter;

public abstract class ListItemAdapter extends BaseAdapter {

	/**
	 * Failures while building a row are reported and give a null view instead of being thrown; on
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
		return view;
	}

	protected abstract View createItemView(int position, View convertView,
			ViewGroup parent);

}
