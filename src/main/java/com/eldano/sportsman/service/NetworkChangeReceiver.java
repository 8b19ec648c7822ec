/*
 * On a broadcast, checks connectivity. When a network is available it asks the commit service to
 * upload records, and also the client id if the "clientid" preference is not yet true. Errors
 * reading preferences are printed and otherwise ignored.
 */
package com.eldano.sportsman.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.util.NetworkUtils;

class NetworkChangeReceiver extends BroadcastReceiver {

    final SyncService service;

    NetworkChangeReceiver(SyncService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            CommitService.requestRecord(context);
            try {
                SharedPreferences prefs = MyApplication.getInstance().getUserPrefs();
                // ClientIdCommitTask sets this flag after a 200 response, so once set, network
                // changes no longer request the client id upload.
                if (null != prefs && !prefs.getBoolean("clientid", false)) {
                    CommitService.requestClientId(this.service.getApplicationContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
