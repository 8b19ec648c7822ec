/*
 * Caches a section row's thumbnail so recycled rows skip the lookup.
 */
package com.eldano.sportsman.ui.course.adapter;

import android.widget.ImageView;

final public class CourseSectionViewHolder {
	public ImageView thumb;

}
