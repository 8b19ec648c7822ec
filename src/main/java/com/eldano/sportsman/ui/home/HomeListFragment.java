/*
 * Runs the home screen: a cursor-backed list of saved plans under a header that shows today's
 * minutes and calories plus the running calorie total. Loader 13 queries the plan content and
 * hands the cursor to HomeCourseAdapter, and the cursor's notification URI makes it reload when
 * that content changes. A ContentObserver, registered from onResume to onPause, recomputes the
 * header figures on the same changes. The click and long-click listeners reach back into the
 * package-visible headerView, adapter and deleteItem.
 */
package com.eldano.sportsman.ui.home;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.data.RecordLogColumns;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.record.adapter.HomeCourseAdapter;
import com.eldano.sportsman.ui.settings.SettingFragment;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.DateUtils2;
import com.eldano.sportsman.util.ErrorReporter;

public class HomeListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
	private View titleBar;
	private ListView listView;
	private Drawable headerBackground;
	View headerView;
	HomeCourseAdapter adapter;
	private TextView caloriesText;
	private TextView minutesText;
	/**
	 * Prompt state read from app preferences under the page name; only the high nibble decides
	 * visibility.
	 */
	private int promptFlags;
	/**
	 * Created in initViews but registered only while the fragment is resumed.
	 */
	private ContentObserver observer;

	@Override
	public int getLayoutId() {
		return R.layout.lf_homelist2;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		headerView = LayoutInflater.from(context).inflate(R.layout.h_home2, null);
		titleBar = query.v(R.id.title).getView();
		headerBackground = new ColorDrawable(getResources().getColor(R.color.header_bg)).mutate();
		// Alpha 225 of 255 leaves the title bar slightly see-through.
		headerBackground.setAlpha(225);
		titleBar.setBackgroundDrawable(headerBackground);
		listView = (ListView) view.findViewById(android.R.id.list);
		// Added before setAdapter; the header then takes list position 0, which is why the
		// listeners and deleteItem subtract 1.
		listView.addHeaderView(headerView);
		minutesText = (TextView) query.v(R.id.mymin).getView();
		caloriesText = (TextView) query.v(R.id.mycal).getView();
		headerView.findViewById(R.id.timelayout).setOnClickListener(this);
		headerView.findViewById(R.id.callayout).setOnClickListener(this);
		adapter = new HomeCourseAdapter(context, null);
		listView.setAdapter(adapter);
		// Reuses loader 13 when one already exists, restarting it so the query runs again for this
		// new view; otherwise creates it.
		if (getLoaderManager().getLoader(13) == null) {
			getLoaderManager().initLoader(13, null, this);
		} else {
			getLoaderManager().restartLoader(13, null, this);
		}
		observer = new HomeContentObserver(this, getHandler());
		listView.setOnItemClickListener(new HomeItemClickListener(this));
		listView.setOnItemLongClickListener(new HomeItemLongClickListener(this));
		query.v(R.id.btn_cancel).clicked(this);
		query.v(R.id.btn_back).clicked(this);
		showPrompt();
	}

	/**
	 * 删除列表中所选的条目（位置包含列表头）
	 */
	final void deleteItem(int index) {
		try {
			// The index counts the header, so index 1 maps to cursor row 0; column 0 is the plan
			// id from the loader projection.
			Cursor cursor = (Cursor) adapter.getItem(index - 1);
			String id = cursor.getString(0);
			// Removal runs as a RemoveCourseTask through query, with a loading dialog shown while
			// it works.
			query.task(new RemoveCourseTask(this, id).dialog(R.string.dialog_loading));
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * 初始化引导页
	 */
	private void showPrompt() {
		// Flags default to 0x11, whose high nibble is not zero, so the prompt stays hidden until a
		// finished workout cuts them to 0x01; it then shows until a click sets 0x20.
		promptFlags = MyApplication.getInstance().getAppPrefs().getInt(getPageName(), 0x11);
		if ((promptFlags & 0xf0) == 0) {
			ImageView prompt = (ImageView) ((ViewStub) headerView.findViewById(R.id.prompt1)).inflate();
			prompt.setImageResource(R.drawable.homepop1);
			prompt.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			// The time and calorie panels and the prompt all open the record history in
			// ContainerActivity.
			case R.id.timelayout :
			case R.id.callayout :
			case R.id.prompt1 : {
				// Setting 0x20 makes the high nibble nonzero (0x01 becomes 0x21), so once saved
				// the prompt stays hidden.
				if ((promptFlags & 0xF0) == 0) {
					promptFlags = promptFlags | 0x20;
					MyApplication.getInstance().getAppPrefs().edit().putInt(getPageName(), promptFlags).commit();
					headerView.findViewById(R.id.prompt1).setVisibility(View.GONE);
				}
				Intent intent = new Intent(context.getApplicationContext(), ContainerActivity.class);
				intent.putExtra("fragmentname", RecordHistoryFragment.class.getName());
				context.startActivity(intent);
				break;
			}
			case R.id.btn_back : {
				Intent intent = new Intent(context.getApplicationContext(), ContainerActivity.class);
				intent.putExtra("fragmentname", SettingFragment.class.getName());
				context.startActivity(intent);
				break;
			}
			case R.id.btn_cancel : {
				Intent intent = new Intent(context.getApplicationContext(), DetailActivity.class);
				intent.putExtra("fragmentname", HomePartFragment.class.getName());
				context.startActivity(intent);
				break;
			}
			default :
				break;
		}
	}

	@Override
	protected String getPageName() {
		return "HomeListFragment";
	}

	@Override
	public Loader onCreateLoader(int id, Bundle bundle) {
		CursorLoader cursorloader = null;
		try {
			Uri uri = PlanColumns.contentUri;
			// Column order is relied on elsewhere: 0 id, 1 name, 2 cover and 3 type are read by
			// index in the click listener and deleteItem.
			String projection[] = {"id", "name", "cover", "type", "_id", "status", "video"};
			// Rows are grouped by type ascending, then by sindex ascending, and within ties the
			// newest _id comes first.
			String sortOrder = "type ASC,sindex ASC,_id DESC";
			cursorloader = new CursorLoader(context, uri, projection, null, null, sortOrder);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return cursorloader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onCursorLoaded(loader, (Cursor) data);
	}

	public void onCursorLoaded(Loader cursorloader, Cursor cursor) {
		ContentResolver contentresolver = context.getContentResolver();
		// A null cursor leaves the current rows in place.
		if (cursor != null && adapter != null) {
			adapter.swapCursor(cursor);
			// Ties the cursor to the plan URI so that a change there makes the loader query again.
			cursor.setNotificationUri(contentresolver, PlanColumns.contentUri);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (observer != null) {
			context.getContentResolver().registerContentObserver(PlanColumns.contentUri, true, observer);
			// Fires a change at once, so the loader's cursor and this observer refresh when the
			// screen returns.
			context.getContentResolver().notifyChange(PlanColumns.contentUri, null);
		}
		updateTotalCalories();
		updateTodayStats();
	}

	/**
	 * 更新累计卡路里
	 */
	final void updateTotalCalories() {
		try {
			// Running total kept in user preferences under "total", or 0 when absent.
			int cal = MyApplication.getInstance().getUserPrefs().getInt("total", 0);
			// Values above 99999 show as "99999+": 100000 displays the cap, while 99999 shows as
			// it is.
			if (cal > 99999) {
				query.id(R.id.totalcal).text("99999+");
			} else {
				query.id(R.id.totalcal).text(String.valueOf(cal));
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * 更新今天的时间和卡路里
	 */
	final void updateTodayStats() {
		Uri contenturi = PlanColumns.contentUri;
		String projection[] = {"id", "duration", "calorie"};
		// Today's date as yyyy-MM-dd selects rows whose date column holds the same text.
		String curdate = DateUtils2.format(System.currentTimeMillis(), "yyyy-MM-dd");
		String selection = "date=?";
		String selectArgs[] = {curdate};
		int minutes = 0;
		int calories = 0;
		Cursor cursor = context.getContentResolver().query(contenturi, projection, selection, selectArgs, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				minutes += cursor.getInt(1);
				calories += cursor.getInt(2);
			} while (cursor.moveToNext());
		}
		CursorUtils.closeCursor(cursor);
		// The same projection and date filter run against the record log, so that table needs
		// duration, calorie and date columns too; its figures add to the plan totals.
		Cursor cursor2 = context.getContentResolver().query(RecordLogColumns.CONTENT_URI, projection, selection,
				selectArgs, null);
		if (cursor2 != null && cursor2.moveToFirst()) {
			do {
				minutes += cursor2.getInt(1);
				calories += cursor2.getInt(2);
			} while (cursor2.moveToNext());
		}
		CursorUtils.closeCursor(cursor2);

		// The duration sum is divided by 60 and rounded up: 90 + 45 = 135 gives 2.25, shown as 3.
		minutes = (int) Math.ceil(minutes / 60.0f);
		if (minutesText != null && caloriesText != null) {
			minutesText.setText(String.valueOf(minutes));
			caloriesText.setText(String.valueOf(calories));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (observer != null) {
			// Pairs with the registration in onResume, so changes made while paused do not update
			// the header.
			context.getContentResolver().unregisterContentObserver(observer);
		}
	}

	@Override
	public void onDestroyView() {
		try {
			// Destroying loader 13 here means the next initViews finds no loader and calls
			// initLoader.
			getLoaderManager().destroyLoader(13);
			headerBackground = null;
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onDestroyView();
	}
}
