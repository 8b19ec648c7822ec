/*
 * Opens a detail screen for a tapped plan row, passing the row's name, id and cover as extras;
 * rows whose type column is 1 open CourseInfoActivity, all others ActionInfoActivity.
 */
package com.eldano.sportsman.ui.home;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.ui.activity.ActionInfoActivity;
import com.eldano.sportsman.ui.activity.CourseInfoActivity;
import com.eldano.sportsman.util.ErrorReporter;

class HomeItemClickListener implements AdapterView.OnItemClickListener {
	final HomeListFragment owner;

	HomeItemClickListener(HomeListFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		if (view == owner.headerView)
			return;
		try {
			// The list header takes position 0, so position 1 is cursor row 0; columns 0 to 3
			// follow the loader projection: id, name, cover, type.
			Cursor cursor = ((Cursor) owner.adapter.getItem(position - 1));
			String courseId = cursor.getString(0);
			String name = cursor.getString(1);
			String cover = cursor.getString(2);
			final int type = cursor.getInt(3);
			Intent intent;
			if (type == 1)
				intent = new Intent(owner.context.getApplicationContext(), CourseInfoActivity.class);
			else {
				intent = new Intent(owner.context.getApplicationContext(), ActionInfoActivity.class);
			}
			intent.putExtra("name", name);
			intent.putExtra("id", courseId);
			intent.putExtra("cover", cover);
			owner.context.startActivity(intent);
		} catch (Exception e) {
			// Any failure is reported and the tap is dropped.
			ErrorReporter.report(e);
		}
	}
}
