/*
 * Looks up a course row's name, avatar and section views once, so the adapter can reuse them each
 * time the row is rebound.
 */
package com.eldano.sportsman.ui.record.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;

public class HomeCourseHolder {
	public final TextView name;
	public final ImageView avatar;
	public final View section;

	public HomeCourseHolder(View v) {
		name = (TextView) v.findViewById(R.id.name);
		avatar = (ImageView) v.findViewById(R.id.avatar);
		section = v.findViewById(R.id.section);
	}
}
