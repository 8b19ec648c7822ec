/*
 * Opens ContainerActivity hosting CourseTabFragment for a tapped row of CourseWayListFragment,
 * with the category's name, id and type as extras, in the same way as the target-list listener.
 */
package com.eldano.sportsman.ui.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.network.course.CourseCategory;
import com.eldano.sportsman.ui.activity.ContainerActivity;

class CourseWayClickListener implements AdapterView.OnItemClickListener {
  final CourseWayListFragment fragment;

  CourseWayClickListener(final CourseWayListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The item is taken by list position from the adapter that this fragment's bindCursor fills
    // from the mode "2" cursor.
    final CourseCategory item = fragment.adapter.getCategoryItem(position);
    final Intent toContainer = new Intent(fragment.context.getApplicationContext(), ContainerActivity.class);
    toContainer.putExtra("fragmentname", CourseTabFragment.class.getName());
    toContainer.putExtra("name", item.name);
    toContainer.putExtra("id", item.id);
    toContainer.putExtra("type", item.type);
    fragment.context.startActivity(toContainer);
  }
}
