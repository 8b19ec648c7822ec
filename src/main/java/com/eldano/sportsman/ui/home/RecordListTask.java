/*
 * Loads the daily record summaries for one period and gives them to RecordListFragment.
 * fetchRecords builds a query for the current user with from and to as yyyyMMdd dates, enqueues it
 * and waits on a one-count latch. It then parses the summaries from the request. callback passes
 * the result to onRecordsLoaded. That method draws the chart and sets the list data, and when
 * there is at least one record it adds a footer image.
 */
package com.eldano.sportsman.ui.home;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.d.GetRecordRequest;
import com.eldano.sportsman.network.d.RecordSummary;
import com.eldano.sportsman.network.b.KeyValuePath;
import com.eldano.sportsman.util.DateUtils2;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class RecordListTask extends CocoTask {

    @Override
    public Object backgroundWork() throws InterruptedException, IOException {
        return fetchRecords();
    }

    @Override
    public void callback(Object result) {
        onRecordsLoaded((SparseArray<RecordSummary>) result);
    }

    final RecordListFragment fragment;
    private long start;
    private long end;

    RecordListTask(RecordListFragment fragment, long start, long end) {
        this.fragment = fragment;
        this.start = start;
        this.end = end;
    }

    public void onRecordsLoaded(SparseArray<RecordSummary> records) {
        super.callback(records);
        // Skips all UI work if the fragment has lost its activity, if the result is null, or if
        // initViews has not yet created the adapter and header.
        if (!fragment.isDetached() && fragment.getActivity() != null && records != null && fragment.adapter != null && fragment.header != null) {
            // end and start are passed in drawChart's end-first order.
            fragment.drawChart(records, end, start);
            fragment.adapter.setData(records);
            // The footer reuses the list item layout with the content and date hidden, so only the
            // bottom image shows.
            if (records.size() > 0) {
                View footer = LayoutInflater.from(fragment.context).inflate(R.layout.i_recordlist, null);
                LinearLayout layout = (LinearLayout) footer.findViewById(R.id.content);
                TextView date = (TextView) footer.findViewById(R.id.date);
                ImageView imageView = (ImageView) footer.findViewById(R.id.sicon);
                layout.setVisibility(View.GONE);
                date.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.record_bottom);
                fragment.list.addFooterView(footer);
            }
        }
    }

    public SparseArray<RecordSummary> fetchRecords() throws InterruptedException, IOException {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        GetRecordRequest request = new GetRecordRequest("https://api.app.fitapp.example:443/v3", latch, MyApplication.getInstance().getUid());
        connector.setHeaders(request.getHeaders());
        // "?" starts the query and "&" joins the second pair.
        KeyValuePath path = new KeyValuePath("from", DateUtils2.format(start, "yyyyMMdd"), "?");
        path.setNext(new KeyValuePath("to", DateUtils2.format(end, "yyyyMMdd"), "&"));
        connector.enqueue(request.buildUrl(path), null,
                HttpMethod.HttpGet, request.getHandler());
        // Blocks this thread until the latch handed to GetRecordRequest is counted down.
        latch.await();
        return request.parseRecords();
    }
}
