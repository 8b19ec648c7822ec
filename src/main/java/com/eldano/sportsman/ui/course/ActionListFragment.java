/*
 * Shows a list of sections for one category that the user can pick from. The category id comes
 * from the "id" argument, and a cursor loader queries the sections content provider for rows whose
 * gid matches it. Each row becomes a DownloadItem in the adapter. Tapping a row finishes the
 * activity with that row's position as the result, and the back button finishes it without one.
 */
package com.eldano.sportsman.ui.course;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.SectionsColumns;
import com.eldano.sportsman.network.course.DownloadItem;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.course.adapter.ActionInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActionListFragment extends BaseFragment implements
		LoaderCallbacks<Cursor> {
	private String categoryId;
	private ListView listView;
	private ActionInfoAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.lf_actionlist;
	}

	@Override
	protected void initViews(final View rootView, final Bundle savedInstanceState) {
		
		query.v(R.id.btn_back).clicked(this);
		// Read before the loader starts, because onCreateLoader uses it as the only selection
		// argument.
		categoryId = getArguments().getString("id");
		query.v(R.id.header).text(R.string.ex_actlist);
		listView = (ListView) query.v(android.R.id.list).getView();
		// Starts empty so the list can be shown before the cursor arrives.
		adapter = new ActionInfoAdapter(context, new ArrayList<DownloadItem>(0)) ;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ActionItemClickListener(this));
			// If a loader with id 56 still exists, restarting it makes the query run again with
			// the current categoryId instead of keeping an old cursor.
			if (getLoaderManager().getLoader(56) == null) {
				getLoaderManager().initLoader(56, null, this);
			} else {
				getLoaderManager().restartLoader(56, null, this);

		}
	}

	@Override
	public void onClick(final View v) {
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.hold,
				R.anim.slide_down_out);
	}

	@Override
	protected String getPageName() {
		return "ActionListFragment";
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		Uri uri = SectionsColumns.CONTENT_URI;
		String[] projection = new String[] { "id",
				"name", "cover" };
		// For category "12" the query returns the id, name and cover of every section whose gid is
		// "12", in the provider's default order because sortOrder is null.
		String selection = "gid=?";
		return new CursorLoader(context, uri, projection, selection,
				new String[] { categoryId }, null);
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
		bindCursor(loader, cursor);
	}

	public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
		// A null or empty cursor leaves the adapter's current items as they are.
		if (cursor != null && cursor.moveToFirst()) {
			List<DownloadItem> items=new ArrayList<DownloadItem>() ;
			do { 
				DownloadItem item = new DownloadItem();
				// The column indexes follow the projection order: 0 is id, 1 is name, 2 is cover.
				item.id = cursor.getString(0);
				item.name = cursor.getString(1);
				item.cover = cursor.getString(2);
				items.add(item) ;
			} while (cursor.moveToNext());
			adapter.setItems(items);
		}
		// Destroyed after every delivery, empty or not, so a later initViews finds no loader with
		// this id and calls initLoader, unless a load is still running.
		getLoaderManager().destroyLoader(56);
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
	}
}
