/*
 * Shows one period of records: a line chart of calories per day above a list of daily summaries,
 * with the period's total and the all-time total. initViews reads the label, start and end from
 * the arguments and adds the chart header to the list. It then starts RecordListTask, which later
 * calls drawChart and fills the adapter. The all-time total lives in the static calories field,
 * shared by every instance. TotalCaloriesTask sets it, and drawChart and onResume show it only
 * when it is not -1. buildShareUrl builds a share address for the same period and stores it in
 * shareUrl.
 */
package com.eldano.sportsman.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.DefaultValueFormatter;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.d.RecordSummary;
import com.eldano.sportsman.network.b.KeyValuePath;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.RecordLogActivity;
import com.eldano.sportsman.ui.record.adapter.RecordListAdapter;
import com.eldano.sportsman.util.DateUtils2;

import java.util.ArrayList;

public final class RecordListFragment extends BaseFragment {
    @Override
    public void onClick(View v) {
        // Only the record log button is handled, and initViews makes it clickable only on the
        // "recent" page.
        if (v.getId() == R.id.recordlog) {
            Intent intent = new Intent(context.getApplicationContext(), RecordLogActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.lf_recordlist;
    }

    /**
     * Static, so one value serves every page. -1 means the total is not yet known.
     */
    private static int calories;

    public static void setCalories(int calories) {
        RecordListFragment.calories = calories;
    }

    RecordListAdapter adapter;
    ListView list;

    View header;
    private String date;
    private String shareUrl;

    private TextView dateView;

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        list = (ListView) rootView.findViewById(android.R.id.list);
        // Inflated with no parent so it can be added as a list header. drawChart, and
        // RecordListTask's null check, rely on this field.
        header = LayoutInflater.from(context).inflate(R.layout.h_recordlist, null);
        LineChart lc = (LineChart) header.findViewById(R.id.chart);
        // The loading text stays on the chart until drawChart calls setData.
        lc.setNoDataText(getString(R.string.dialog_loading));
        lc.setBackgroundColor(Color.parseColor("#fe695c"));
        list.addHeaderView(header);
        // Starts with no rows; RecordListTask passes the loaded summaries in through setData.
        adapter = new RecordListAdapter(context, new SparseArray<RecordSummary>(0));
        list.setAdapter(adapter);
        dateView = (TextView) query.v(R.id.date).getView();
        // The caller must supply arguments with date, start and end. A missing start or end reads
        // as 0.
        date = getArguments().getString("date");
        dateView.setText(date);
        long start = getArguments().getLong("start");
        long end = getArguments().getLong("end");
        // Only the presence of the "recent" key matters, not its value.
        if (getArguments().containsKey("recent")) {
            query.v(R.id.recordlog).visible().clicked(this);
        } else {
            query.v(R.id.recordlog).gone();
        }
        RecordListTask task = new RecordListTask(this, start, end);
        query.task(task);
        buildShareUrl(start, end);
    }

    private void buildShareUrl(long start, long end) {
        // Chains three key-value parts: uid first with "?", then datefrom and dateto with "&",
        // both as yyyyMMdd dates. The head's string form is appended to the share page address.
        KeyValuePath path = new KeyValuePath("datefrom", DateUtils2.format(start, "yyyyMMdd"), "&");
        path.setNext(new KeyValuePath("dateto", DateUtils2.format(end, "yyyyMMdd"), "&"));
        KeyValuePath uidPath = new KeyValuePath("uid", MyApplication.getInstance().getUid(), "?");
        uidPath.setNext(path);
        shareUrl = "http://www.fitapp.example/share/records.html".concat(uidPath.toString());
    }

    /**
     * Takes end before start, the same order as buildLineData.
     */
    void drawChart(SparseArray<RecordSummary> records, long end, long start) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        LineChart lc = (LineChart) header.findViewById(R.id.chart);
        TextView totalView = (TextView) header.findViewById(R.id.recentcal);
        // The all-time total is written only once TotalCaloriesTask has stored one. Otherwise the
        // label keeps its current text.
        if (calories > -1) {
            TextView view = (TextView) header.findViewById(R.id.allcal);
            view.setText(new StringBuilder(String.valueOf(calories)).append("cal").toString());
        }
        lc.setDescription("");
        lc.setDrawBorders(false);
        // Touch, legend, borders and grid background are all off, so the chart is a fixed picture.
        lc.setTouchEnabled(false);
        lc.getLegend().setEnabled(false);
        lc.setDrawGridBackground(false);

        XAxis xAxis = lc.getXAxis();
        xAxis.setAdjustXLabels(false);
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);

        YAxis yAxis = lc.getAxisLeft();
        yAxis.setDrawLabels(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);

        yAxis = lc.getAxisRight();
        yAxis.setDrawLabels(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);


        LineData data = this.buildLineData(end, start, records);

        lc.setData(data);
        data.setValueTypeface(tf);
        // Zero decimal places, so point labels show whole numbers.
        data.setValueFormatter(new DefaultValueFormatter(0));
        // The period total is the sum of the plotted y values, where days with no record add 0.
        // The int cast drops any fraction.
        totalView.setText(String.valueOf((int) lc.getYValueSum()) + "cal");
        lc.animateY(1000);
    }

    /**
     * Makes one x position per calendar day from start to end. Each day's y value is the calorie
     * count of the summary for that date, or 0.
     */
    private LineData buildLineData(long end, long start, SparseArray<RecordSummary> records) {
        ArrayMap<String, RecordSummary> map = buildEntryMap(records);
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<String> dateKeys = new ArrayList<String>();
        ArrayList<Entry> vals = new ArrayList<Entry>();
        String date;
        // walk back one day (86400000 ms) at a time from end to start
        while (end > start || DateUtils2.isSameDay(end, start)) {
            // Inserting at 0 keeps the labels oldest first while the loop walks backwards. dateKeys
            // holds the matching yyyyMMdd keys.
            labels.add(0, DateUtils2.format(end, "MM-dd"));
            dateKeys.add(0, DateUtils2.format(end, "yyyyMMdd"));
            // Example: start 03-01 10:00 and end 03-03 09:00 give 03-03, then 03-02, then 03-01.
            // 03-01 is kept because 03-01 09:00 is earlier than start but on the same day. The
            // loop then stops, leaving three labels from oldest to newest.
            end = end - 86400000L;
        }
        int sizeofaxis = labels.size();
        for (int i = 0; i < sizeofaxis; i++) {
            date = dateKeys.get(i);
            // Days missing from the map still get a point at 0, so every label has an entry.
            if (map.containsKey(date)) {
                float y = map.get(date).getCalorie();
                // x is the label index, so entry i lines up with label i.
                vals.add(new Entry(y, i));
            } else {
                vals.add(new Entry(0.0f, i));
            }
        }
        LineDataSet set = new LineDataSet(vals, "");
        set.setCircleSize(3f);
        set.setColor(Color.WHITE);
        set.setCircleColor(Color.WHITE);
        set.setHighLightColor(Color.WHITE);
        set.setValueTextColor(Color.WHITE);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set); // add the datasets

        return new LineData(labels, dataSets);
    }

    @Override
    public void onResume() {
        super.onResume();
        // header is null until initViews runs. Showing the total here also picks up a value that
        // TotalCaloriesTask stored after drawChart had already run.
        if (calories > -1 && header != null) {
            TextView view = (TextView) header.findViewById(R.id.allcal);
            view.setText(new StringBuilder(String.valueOf(calories)).append("cal").toString());
        }
    }

    /**
     * Keys summaries by their date so buildLineData can find them with the yyyyMMdd day keys it
     * generates. A later summary with the same date replaces an earlier one.
     */
    private ArrayMap<String, RecordSummary> buildEntryMap(SparseArray<RecordSummary> records) {
        ArrayMap<String, RecordSummary> map = new ArrayMap<String, RecordSummary>();
        int size = records.size();
        for (int i = 0; i < size; i++) {
            // Reads by key, so records are expected to be keyed 0..size-1.
            RecordSummary sum = records.get(i);
            map.put(sum.getDate(), sum);
        }
        return map;
    }

    @Override
    protected String getPageName() {
        return "RecordListFragment";
    }
}
