/*
 * Opens ActionInfoActivity for the tapped row of CourseSectionListFragment, passing the group
 * item's name, id and cover as extras.
 */
package com.eldano.sportsman.ui.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.network.course.GroupItem;
import com.eldano.sportsman.ui.activity.ActionInfoActivity;

class SectionItemClickListener implements AdapterView.OnItemClickListener {
  final CourseSectionListFragment fragment;

  SectionItemClickListener(final CourseSectionListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Items are looked up by list position in the adapter that ActionListTask fills with the
      // fetched groups.
      final GroupItem item = fragment.adapter.getSectionItem(position);
      // The application context builds the intent's component, while the fragment's context starts
      // the activity.
      final Intent toContainer = new Intent(fragment.context.getApplicationContext(), ActionInfoActivity.class);
      toContainer.putExtra("name", item.name);
      toContainer.putExtra("id", item.id);
      toContainer.putExtra("cover", item.cover);
      fragment.context.startActivity(toContainer);
  }
}
