/*
 * Opens ContainerActivity hosting CourseTabFragment for the tapped category, passing its name, id
 * and type as extras.
 */
package com.eldano.sportsman.ui.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.network.course.CourseCategory;
import com.eldano.sportsman.ui.activity.ContainerActivity;

class CourseTargetClickListener implements AdapterView.OnItemClickListener {
  final CourseTargetListFragment fragment;

  CourseTargetClickListener(final CourseTargetListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
     // The row is looked up by list position in the fragment's CategoryAdapter, the list that
     // bindCursor fills.
     final CourseCategory item = fragment.adapter.getCategoryItem(position);
      // The application context builds the intent's component, while the fragment's context starts
      // the activity.
      final Intent toContainer = new Intent(fragment.context.getApplicationContext(), ContainerActivity.class);
      toContainer.putExtra("fragmentname", CourseTabFragment.class.getName());
      toContainer.putExtra("name", item.name);
      toContainer.putExtra("id", item.id);
      toContainer.putExtra("type", item.type);
      fragment.context.startActivity(toContainer);
  }
}
