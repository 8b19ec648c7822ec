/*
 * Shows the category rows whose mode column is "2" under its own loader id 50, reusing the
 * parent's adapter type, network refresh and saveCategories. It overrides view setup, loader
 * creation and cursor binding so that each uses id 50 and the way-list click listener. The
 * inherited loadTask field still limits the network refresh to one run per fragment.
 */
package com.eldano.sportsman.ui.course;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.data.CategoryColumns;
import com.eldano.sportsman.network.course.CourseCategory;
import com.eldano.sportsman.ui.course.adapter.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseWayListFragment extends CourseTargetListFragment implements LoaderManager.LoaderCallbacks {
  @Override
  protected void initViews(View parent, Bundle savedInstanceState) {
    listView = (ListView) parent.findViewById(android.R.id.list);
    final List<CourseCategory> categories = new ArrayList<>(0);
    adapter = new CategoryAdapter(context, categories);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new CourseWayClickListener(this));
    // An existing loader 50 is restarted rather than reused, so a recreated view gets a fresh
    // query.
    if (getLoaderManager().getLoader(50) == null) {
      getLoaderManager().initLoader(50, null, this);
    } else {
      getLoaderManager().restartLoader(50, null, this);
    }
  }

  @Override
  protected String getPageName() {
    return "CourseWayFragment";
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    Uri uri = CategoryColumns.contentUri;
    String[] projection = new String[] {"name","type" ,
            "cover", "id"};
    // The projection keeps the parent's column order, which the index-based reads in bindCursor
    // rely on; only the mode argument differs.
    return new CursorLoader(context,uri,projection, "mode=?",new String[]{"2"},null  );
  }

  @Override
  public void bindCursor(Loader loader, Cursor cursor) {
    if (cursor != null && cursor.moveToFirst()) {
      final List<CourseCategory> categories = new ArrayList<>();
      do{
        CourseCategory category = new CourseCategory();
        category.type = cursor.getInt(1);
        category.cover = cursor.getString(2);
        category.id = cursor.getString(3);
        category.name = cursor.getString(0);
        categories.add(category);
      } while(cursor.moveToNext());

      adapter.setItems(categories);
    }

    // The task is given this fragment, so its saveCategories call writes through this fragment's
    // context.
    if (loadTask == null) {
      loadTask = new CategoryLoadTask(this);
      query.task(loadTask);
    }

    // Destroys loader 50, matching the id this class initialises, instead of the parent's 49.
    getLoaderManager().destroyLoader(50);
  }
}
