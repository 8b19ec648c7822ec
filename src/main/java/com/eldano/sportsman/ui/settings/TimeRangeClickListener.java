/*
 * Applies a time range picked in TimePickerDialog to NoticeSettingFragment. The range is read from
 * the clicked view's tag, written into both time labels, and resubmitted at once if do-not-disturb
 * is enabled.
 */
package com.eldano.sportsman.ui.settings;

import android.view.View;
import android.widget.Switch;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.util.ErrorReporter;

import org.json.JSONObject;

class TimeRangeClickListener implements View.OnClickListener {
    final NoticeSettingFragment fragment;

    TimeRangeClickListener(NoticeSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            String timeRange = (String) v.getTag();
            // The tag must hold start and end joined by "-". With no "-", times[1] throws after
            // the start label is already set, and the exception is reported.
            String[] times = timeRange.split("-");
            fragment.startTime.setText(times[0]);
            fragment.endTime.setText(times[1]);
            final MyApplication application = MyApplication.getInstance();
            JSONObject settings = application.getSettings();
            int set = settings.getJSONObject("messages_dnd").getInt("set");
            // With do-not-disturb off, only the labels change; their text is sent later when the
            // switch is turned on, since onCheckedChanged reads the labels.
            if (set > 0) {
                fragment.submitDndSetting((Switch) fragment.query.v(R.id.friendnotice).getView(), set > 0, times[0], times[1]);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
