/*
 * Holds one day row's date text, icon and container for that day's record views. The constructor
 * casts its views, so it throws ClassCastException unless it is given a LinearLayout and a
 * TextView.
 */
package com.eldano.sportsman.ui.record.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RecordDayHolder {
	private TextView dateView;
	private ImageView iconView;
	private LinearLayout layoutContainer;


	public RecordDayHolder(View layoutContainer, View dateView, ImageView iconView) {
		this.layoutContainer = (LinearLayout) layoutContainer;
		this.dateView = (TextView) dateView;
		this.iconView = iconView;
	}

	public TextView getDateView() {
		return dateView;
	}

	public ImageView getIconView() {
		return iconView;
	}

	public LinearLayout getLayoutContainer() {
		return layoutContainer;
	}
}
