/*
 * Shows course categories whose mode column is "1", read from the category content provider
 * through a cursor loader. initViews sets up the list, its click listener and loader 49.
 * bindCursor turns each cursor into CourseCategory items, starts a single CategoryLoadTask and
 * then destroys the loader. When that task gets a 200 it calls saveCategories to replace the
 * cached rows and restarts the loader, so the list shows the new data. A subclass can change the
 * mode filter, loader id and click target.
 */
package com.eldano.sportsman.ui.course;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.CategoryColumns;
import com.eldano.sportsman.network.course.CourseCategory;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.course.adapter.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseTargetListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
  protected ListView listView;

  protected CategoryAdapter adapter;

  @Override
  public int getLayoutId() {
    return R.layout.lf_categorylist;
  }

  @Override
  protected void initViews(View parent, Bundle savedInstanceState) {

    listView = (ListView) parent.findViewById(android.R.id.list);
    // The adapter starts empty; rows arrive only with the loader's first cursor.
    final List<CourseCategory> categories = new ArrayList<>(0);
    adapter = new CategoryAdapter(context, categories);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new CourseTargetClickListener(this));

    // If a loader with this id survives, it is restarted instead of initialised, so a recreated
    // view gets a fresh query rather than the old cursor.
    if (getLoaderManager().getLoader(49) == null) {
      getLoaderManager().initLoader(49, null, this);
    } else {
      getLoaderManager().restartLoader(49, null, this);
    }
  }

  @Override
  protected String getPageName() {
    return "CourseTargetFragment";
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
      // onCreateLoader returns a CursorLoader, so with the raw callback type data arrives as an
      // Object holding a Cursor.
      bindCursor(loader, (Cursor) data);
  }

  @Override
  public void onLoaderReset(Loader loader) {

  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    Uri uri = CategoryColumns.contentUri;
    String[] projection = new String[] {"name","type" ,
         "cover", "id"};
    // The projection order is name, type, cover, id; bindCursor reads the columns by index 0 to 3,
    // so a change here must be made there too.
    return new CursorLoader(context,uri,projection, "mode=?",new String[]{"1"},null  );
  }

  /**
   * Set once by bindCursor; once non-null it stops later loads from starting another network
   * refresh.
   */
  protected  CategoryLoadTask loadTask;

  public void bindCursor(Loader loader, Cursor cursor) {
    // A null or empty cursor leaves the adapter's items as they were, but the network refresh
    // below still runs.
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

    // refresh the cached categories from the server once
    if (loadTask == null) {
      loadTask = new CategoryLoadTask(this);
      query.task(loadTask);
    }

    // Destroying the loader stops further cursors from being delivered; CategoryLoadTask
    // initialises it again after a refresh.
    getLoaderManager().destroyLoader(49);
  }

  final void saveCategories(final SparseArray<CourseCategory> result) {
    ContentResolver resolver = this.context.getContentResolver();
    // Deleting with a null selection before the bulk insert replaces the cached list rather than
    // merging into it.
    resolver.delete(CategoryColumns.contentUri, null, null);
    int inputlength = result.size();
    ContentValues[] valuesArray = new ContentValues[inputlength];

    for (int index = 0; index < inputlength; index++) {
      // get takes a key, not a position, so every index from 0 to size-1 must be a key of result;
      // with keys 0, 1, 2 the three categories fill valuesArray in order.
      CourseCategory category = result.get(index);
      ContentValues values = new ContentValues();
      values.put("id", category.id);
      values.put("name", category.name);
      values.put("type", category.type);
      values.put("mode", category.mode);
      values.put("cover",category.cover);
      valuesArray[index] = values;
    }

    resolver.bulkInsert(CategoryColumns.contentUri, valuesArray);
  }
}
