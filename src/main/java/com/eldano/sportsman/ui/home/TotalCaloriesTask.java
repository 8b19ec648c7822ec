/*
 * Fetches the user's all-time calorie total. It then publishes it to RecordListFragment's static
 * field and to the user preferences under "total". fetchTotal waits on a one-count latch until it
 * is counted down, then parses the number. callback hands the number to saveTotal.
 */
package com.eldano.sportsman.ui.home;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.d.GetTotalRequest;
import com.eldano.sportsman.util.ErrorReporter;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class TotalCaloriesTask extends CocoTask {
    @Override
    public Object backgroundWork() {
        return fetchTotal();
    }

    @Override
    public void callback(Object result) {
        saveTotal((Integer) result);
    }

    final RecordHistoryFragment fragment;

    TotalCaloriesTask(RecordHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public void saveTotal(Integer total) {
        // A null total, from any failure in fetchTotal, leaves the -1 set by RecordHistoryFragment
        // in place, so pages keep hiding the total.
        if (!fragment.isDetached() && fragment.getActivity() != null && total != null) {
            RecordListFragment.setCalories(total);
            // commit writes the preference synchronously before returning.
            MyApplication.getInstance().getUserPrefs().edit().putInt("total", total).commit();
        }
    }

    public Integer fetchTotal() {
        Integer total = null;
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        GetTotalRequest request = new GetTotalRequest("https://api.app.fitapp.example:443/v3",
                latch, MyApplication.getInstance().getUid());
        connector.setHeaders(request.getHeaders());
        try {
            connector.enqueue(request.buildUrl(null),
                    null,
                    HttpMethod.HttpGet,
                    request.getHandler());
            latch.await();
            total = request.parseTotal();
        } catch (IOException ex) {
            ErrorReporter.report(ex);
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        return total;
    }
}
