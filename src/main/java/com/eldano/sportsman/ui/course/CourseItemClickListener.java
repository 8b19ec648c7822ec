/*
 * Opens the course detail screen for a tapped row, passing the name, id and cover of the adapter
 * item at that position as intent extras.
 */
package com.eldano.sportsman.ui.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.eldano.sportsman.network.course.CourseBrief;
import com.eldano.sportsman.ui.activity.CourseInfoActivity;

class CourseItemClickListener implements OnItemClickListener {
	final CourseListFragment fragment;

	CourseItemClickListener(CourseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// Reads the fragment's adapter field directly, so the position must index the same list
		// that the adapter is currently showing.
		CourseBrief item=fragment.adapter.getCourseItem(position) ;
		// The intent names its target through the application context, but it is started from the
		// fragment's own context.
		Intent intent = new Intent(fragment.context.getApplicationContext(),
				CourseInfoActivity.class);
		intent.putExtra("name", item.name);
		intent.putExtra("id", item.id);
		intent.putExtra("cover", item.cover);
		fragment.context.startActivity(intent);
	}
	
}
