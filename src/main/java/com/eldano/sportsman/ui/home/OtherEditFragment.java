/*
 * Builds a record-entry form for one course, with its visible inputs chosen by a JSON list of
 * field codes stored with that course, then submits the entry as a CheckInTask. initViews reads
 * the course name and id from the arguments and starts loader 60, whose query by id feeds
 * loadFields. loadFields reveals and captures the matching inputs and then destroys the loader.
 * When code 5 appears, a chooser layout is shown instead of the range and number rows, and
 * SlideTouchListener with SlideCallback later swap it for one of them. onClick validates whichever
 * inputs were captured and builds a LogEntry.
 */
package com.eldano.sportsman.ui.home;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.RecordLogColumns;
import com.eldano.sportsman.network.d.LogEntry;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.util.DensityUtil;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.toast.ToastHelper;

import org.json.JSONArray;

public class OtherEditFragment extends BaseFragment implements
        LoaderCallbacks<Cursor> {

    /**
     * Each input stays null unless its field code appears, and onClick treats null as not asked
     * for.
     */
    private EditText timeInput;

    private EditText modeInput;

    EditText calInput;

    /**
     * rangeInput, numberInput, rangeLayout, numberLayout, slideDistance and otherLayout are
     * package-visible because SlideCallback and SlideTouchListener read or replace them.
     */
    EditText rangeInput;

    EditText numberInput;

    private String courseId;

    private String courseName;

    private InputMethodManager inputManager;

    View rangeLayout;

    View numberLayout;

    int slideDistance;

    View otherLayout;

    @Override
    public int getLayoutId() {
        return R.layout.lf_otheredit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.popBackStack();
            break;
        case R.id.btn_cancel:
            // The course name is used unless a mode input exists; in that case the mode input must
            // be non-empty and its trimmed text is used instead.
            String name = courseName;
            if (modeInput != null) {
                if (TextUtils.isEmpty(modeInput.getText())) {
                    ToastHelper.showToast(context, "请填写名称！");
                    return;
                }
                name = modeInput.getText().toString().trim();
            }
            try {
                LogEntry item = new LogEntry();
                item.name = name;
                item.id = courseId;
                if (timeInput != null) {
                    if (TextUtils.isEmpty(timeInput.getText())) {
                        ToastHelper.showToast(context, "请填写时间！");
                        return;
                    }
                    // Time, when asked for, is required and must be above zero; text that is not
                    // an integer throws NumberFormatException, which is reported, and nothing is
                    // submitted.
                    item.minutes = Integer.parseInt(timeInput.getText().toString());
                    if (item.minutes <= 0) {
                        ToastHelper.showToast(context, "请填写时间！");
                        return;
                    }
                }
                if (calInput != null && !TextUtils.isEmpty(calInput.getText())) {
                    item.calorie = Integer.parseInt(calInput.getText().toString());
                }
                // Distance and count are read only when there is no chooser or a slide has hidden
                // it; both are optional.
                if (otherLayout == null || otherLayout.getVisibility() == View.GONE) {
                    if (rangeInput != null
                            && !TextUtils.isEmpty(rangeInput.getText())) {
                        item.distance = Integer.parseInt(rangeInput
                                .getText().toString());
                    }
                    if (numberInput != null
                            && !TextUtils.isEmpty(numberInput.getText())) {
                        item.count = Integer.parseInt(numberInput
                                .getText().toString());
                    }

                }
                query.task(new CheckInTask(this, item).dialog(R.string.dialog_loading));
            } catch (NumberFormatException e) {
                ErrorReporter.report(e);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            View view = getActivity().getWindow().getDecorView();
            IBinder binder = view.getWindowToken();
            // Hides the keyboard on leaving; if inputManager was never set, the resulting
            // exception is reported instead of thrown.
            inputManager.hideSoftInputFromWindow(binder, 0);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        courseName = getArguments().getString("name");
        query.v(R.id.header).text(courseName);
        query.v(R.id.btn_back).clicked(this);
        query.v(R.id.btn_cancel).clicked(this);
        // courseId must be set before the loader starts because onCreateLoader uses it as the
        // selection argument.
        courseId = getArguments().getString("id");
        inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Restarting an existing loader reruns the query for the current courseId instead of
        // delivering a previous result.
        if (this.getLoaderManager().getLoader(60) == null) {
            this.getLoaderManager().initLoader(60, null, this);
        } else {
            this.getLoaderManager().restartLoader(60, null, this);
        }

    }

    @Override
    protected String getPageName() {
        return "OtherEditFragment";
    }

    /**
     * Built by the field initializer, so it binds to the looper of the thread that constructs the
     * fragment; it receives the 0 and 1 messages from SlideTouchListener.
     */
    Handler slideHandler = new Handler(new SlideCallback(this));

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = RecordLogColumns.CONTENT_URI;
        // loadFields reads column 1, percal, for the time watcher and column 4, fields, for the
        // JSON code list, so this order matters.
        String[] projection = new String[] { "name",
                "percal", "icon",
                "id", "fields" };
        String selection = "id=?";
        return new CursorLoader(context, uri, projection, selection,
                new String[] { courseId }, null);
    }

    public void loadFields(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is used; for example, fields "[1,2,5]" shows the time
            // and calorie rows and the chooser.
            String fields = cursor.getString(4);
            try {
                JSONArray array = new JSONArray(fields);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    int field = array.getInt(i);
                    switch (field) {
                    case 1:
                        query.v(R.id.timelayout).visible();
                        timeInput = (EditText) query.v(R.id.time)
                                .getView();
                        timeInput.addTextChangedListener(new ScaleTextWatcher(this,
                                cursor.getFloat(1)));
                        timeInput.requestFocus();
                        break;
                    case 2:
                        query.v(R.id.callayout).visible();
                        calInput = (EditText) query.v(R.id.cal).getView();
                        break;
                    case 3:
                        // Range and number only capture their views here; whether they become
                        // visible is decided after the loop.
                        rangeLayout = query.v(R.id.rangelayout).getView();
                        rangeInput = (EditText) query.v(R.id.range).getView();
                        break;
                    case 4:
                        numberLayout = query.v(R.id.numlayout).getView();
                        numberInput = (EditText) query.v(R.id.number).getView();
                        break;
                    case 5:
                        // Slack in pixels that SlideTouchListener adds around the chooser's
                        // vertical midline.
                        slideDistance = DensityUtil.dipToPx(context, 5.0F);
                        otherLayout = query.v(R.id.otherlayout)
                                .visible().getView();
                        otherLayout.setOnTouchListener(new SlideTouchListener(this));
                        break;
                    case 6:
                        query.v(R.id.modelayout).visible();
                        modeInput = (EditText) query.v(R.id.mode)
                                .getView();
                        modeInput.requestFocus();
                        break;
                    default:
                        break;
                    }
                }
                // Without a chooser, the range and number rows that were captured are shown
                // directly.
                if (otherLayout == null) {
                    if (rangeLayout != null) {
                        rangeLayout.setVisibility(View.VISIBLE);
                    }
                    if (numberLayout != null) {
                        numberLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Whichever of mode and time requested focus last holds it; the keyboard is
                // offered to mode first, else to time.
                if (modeInput != null && modeInput.isFocused()) {
                    inputManager.showSoftInput(modeInput, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    if (timeInput != null && timeInput.isFocused()) {
                        inputManager.showSoftInput(timeInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }

        }
        // Destroyed after each delivery, even an empty one, so later content changes do not rerun
        // loadFields and add another text watcher.
        this.getLoaderManager().destroyLoader(60);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        loadFields(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
