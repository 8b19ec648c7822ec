/*
 * Looks up a log row's title and icon views once, for reuse when the row is rebound.
 */
package com.eldano.sportsman.ui.record.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;

public class RecordItemHolder {
	public ImageView icon;
	public TextView title;


	RecordItemHolder(View v) {
		title = (TextView) v.findViewById(R.id.text);
		icon = (ImageView) v.findViewById(R.id.icon);
	}
}
