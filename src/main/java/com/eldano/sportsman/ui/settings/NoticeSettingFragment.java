/*
 * Shows notification settings loaded from the application's JSON settings and sends each change
 * through a background task with a loading dialog. The friendnotice switch mirrors
 * messages_dnd.set, while atnotice and commentnotice mirror at_alert and comment_alert. Both time
 * labels open one TimePickerDialog whose TimeRangeClickListener updates the two labels together. A
 * switch change is submitted only when it differs from the stored value, and the do-not-disturb
 * submit always sends the current text of both time labels.
 */
package com.eldano.sportsman.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.dialog.TimePickerDialog;
import com.eldano.sportsman.util.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Read when the do-not-disturb switch is submitted and written by TimeRangeClickListener, so
     * they hold the time range that the next submit sends.
     */
    TextView startTime;
    TextView endTime;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.starttime:
            case R.id.endtime:
                // Start and end share one dialog, because a single pick sets both times.
                TimePickerDialog timeRangeDialogFragment = TimePickerDialog.newInstance(new TimeRangeClickListener(this));
                BaseDialogFragment.show(getFragmentManager(), timeRangeDialogFragment);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.lf_noticesetting;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) throws JSONException {
        query.v(R.id.header).text(R.string.set_notice);
        query.v(R.id.btn_back).visible().clicked(this);
        JSONObject settings = MyApplication.getInstance().getSettings();
        // getJSONObject and getInt throw if a key is missing, which is why initViews declares
        // JSONException. Only start and end fall back to "00:00".
        int set = settings.getJSONObject("messages_dnd").getInt("set");
        Switch friendnotice = (Switch) parent.findViewById(R.id.friendnotice);
        Switch messagenotice = (Switch) parent.findViewById(R.id.messagenotice);
        query.v(R.id.atswitch).text(R.string.set_atnotice);
        Switch atnotice = (Switch) parent.findViewById(R.id.atnotice);
        Switch commentnotice = (Switch) parent.findViewById(R.id.commentnotice);
        String start = settings.getJSONObject("messages_dnd").optString("start", "00:00");
        String end = settings.getJSONObject("messages_dnd").optString("end", "00:00");
        friendnotice.setChecked(set > 0);
        atnotice.setChecked(settings.getInt("at_alert") > 0);
        commentnotice.setChecked(settings.getInt("comment_alert") > 0);
        // Listeners are attached after setChecked, so restoring the saved state does not trigger
        // onCheckedChanged and no task is sent.
        friendnotice.setOnCheckedChangeListener(this);
        messagenotice.setOnCheckedChangeListener(this);
        atnotice.setOnCheckedChangeListener(this);
        commentnotice.setOnCheckedChangeListener(this);
        startTime = (TextView) query.id(R.id.starttime).clicked(this).text(start).getView();
        endTime = (TextView) query.id(R.id.endtime).clicked(this).text(end).getView();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        MyApplication application = MyApplication.getInstance();
        JSONObject settings = application.getSettings();
        try {
            // Comparing with the stored value means a switch that ends on the value already saved
            // sends nothing. Each branch also checks the view id, so only the matching setting is
            // submitted.
            if (id == R.id.friendnotice && isChecked != (settings.getJSONObject("messages_dnd").getInt("set") > 0)) {
                submitDndSetting(buttonView, isChecked, startTime.getText().toString(), endTime.getText().toString());
            }
            if (id == R.id.atnotice && isChecked != (settings.getInt("at_alert") > 0)) {
                submitAtAlert(buttonView, isChecked);
            }
            if (id == R.id.commentnotice && isChecked != (settings.getInt("comment_alert") > 0)) {
                submitCommentAlert(buttonView, isChecked);
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    private void submitCommentAlert(CompoundButton buttonView, boolean isChecked) {
        query.task(new CommentAlertTask(this, isChecked, buttonView).dialog(R.string.dialog_loading));
    }

    private void submitAtAlert(CompoundButton buttonView, boolean isChecked) {
        query.task(new AtAlertTask(this, isChecked, buttonView).dialog(R.string.dialog_loading));
    }

    /**
     * Package-private and final so that TimeRangeClickListener can submit a new range with the
     * switch's current state.
     */
    final void submitDndSetting(CompoundButton buttonView, boolean isChecked, String start, String end) {
        query.task(new DoNotDisturbTask(this, isChecked, start, end, buttonView).dialog(R.string.dialog_loading));
    }

    @Override
    protected String getPageName() {
        return "NoticeSettingFragment";
    }
}
