/*
 * Caches a row's icon and name views so the lookups run once per row.
 */
package com.eldano.sportsman.ui.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

	public ImageView icon;
	public TextView name;
}
