/*
 * Shows a grid of activity types read from the local RecordLogColumns table, and starts a
 * RecordLoadTask at most once per fragment instance. initViews sets up the grid and starts loader
 * 59, whose cursor reaches bindCursor through onLoadFinished. bindCursor turns the rows into
 * LogItem objects for the adapter. If the table is empty, it starts the task with a loading dialog
 * instead. Either way, loader 59 is then destroyed, so the table is read once for each initViews.
 * saveRecords replaces the whole table with a new list and starts a record sync.
 */
package com.eldano.sportsman.ui.home;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.RecordLogColumns;
import com.eldano.sportsman.network.d.LogItem;
import com.eldano.sportsman.service.SyncService;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.record.adapter.RecordItemAdapter;
import com.eldano.sportsman.util.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RecordOtherFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        bindCursor(loader, data);
    }


    @Override
    public int getLayoutId() {
        return R.layout.lf_recordother;
    }

    RecordItemAdapter adapter;

    private GridView grid;

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        query.v(R.id.header).text("运动方式");
        query.v(R.id.btn_back).clicked(new BackClickListener(this));
        grid = (GridView) rootView.findViewById(android.R.id.list);
        adapter = new RecordItemAdapter(context, new ArrayList<LogItem>(0));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new RecordItemClickListener(this));
        // If loader 59 survives from an earlier view, restartLoader runs a new query instead of
        // handing back its old cursor.
        if (getLoaderManager().getLoader(59) == null) {
            getLoaderManager().initLoader(59, null, this);
        } else {
            getLoaderManager().restartLoader(59, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = RecordLogColumns.CONTENT_URI;
        // bindCursor reads these columns by position: 0 name, 1 percal, 2 icon, 3 id and 4 fields.
        // Reordering them would mix up the fields.
        String[] projection = new String[]{
                "name",
                "percal",
                "icon",
                "id",
                "fields"
        };
        return new CursorLoader(context, baseUri,projection,
                null, null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void bindCursor(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor means nothing is stored locally, so the grid waits on
        // RecordLoadTask behind a loading dialog.
        if (null == data || !data.moveToFirst()) {
            // The loadTask field ensures this fragment never starts a second task.
            if (loadTask == null) {
                loadTask = new RecordLoadTask(this);
                query.task(loadTask.dialog(R.string.dialog_loading));
            }
        } else {
            List<LogItem> logs = new ArrayList<LogItem>();
            do {
                try {
                    LogItem log = new LogItem();
                    log.calorie = data.getFloat(1);
                    log.icon = data.getString(2);
                    log.id = data.getString(3);
                    log.name = data.getString(0);
                    // A row with an empty name ends the whole read. Only the rows before it are
                    // kept.
                    if (TextUtils.isEmpty(log.name)) {
                        break;
                    }
                    String field = data.getString(4);
                    // fields is stored as JSON array text. If parsing fails, the error is reported
                    // and only that row is skipped.
                    log.fields = new JSONArray(field);
                    logs.add(log);
                } catch (Exception ex) {
                    ErrorReporter.report(ex);
                }
            } while (data.moveToNext());
            adapter.setRecords(logs);
            // When cached rows are shown, the task still runs once, but without a dialog.
            if (loadTask == null) {
                loadTask = new RecordLoadTask(this);
                query.task(loadTask);
            }
        }
        // Destroying the loader stops further onLoadFinished calls, including for the later table
        // rewrite by saveRecords.
        getLoaderManager().destroyLoader(59);
    }

    private RecordLoadTask loadTask;

    @Override
    protected String getPageName() {
        return "RecordOtherFragment";
    }

    final void saveRecords(List<LogItem> list) {
        ContentResolver resolver = context.getContentResolver();
        // All rows are deleted first, so the table is replaced rather than merged.
        resolver.delete(RecordLogColumns.CONTENT_URI, null, null);
        ContentValues values[] = new ContentValues[list.size()];
        int index = 0;
        for (LogItem item : list) {
            ContentValues value = new ContentValues();
            value.put("id", item.id);
            value.put("name", item.name);
            // item.fields must be non-null. Its JSON text is the form bindCursor parses back.
            value.put("fields", item.fields.toString());
            value.put("percal", item.calorie);
            value.put("icon", item.icon);
            values[index++] = value;
        }
        resolver.bulkInsert(RecordLogColumns.CONTENT_URI, values);
        SyncService.startRecordSync(context.getApplicationContext());
    }
}
