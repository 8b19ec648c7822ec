/*
 * Caches a course row's thumbnail so recycled rows skip the lookup.
 */
package com.eldano.sportsman.ui.course.adapter;

import android.widget.ImageView;

final public class CourseViewHolder {
	public ImageView thumb;

}
