/*
 * Looks up the update package URL on a background thread and, on the UI thread, starts
 * AboutFragment's download with it. The network call is asynchronous, so backgroundWork waits on a
 * one-count latch that only UpdateRequest holds. It then reads the result from the request. The
 * query sends os, the fragment's channel and its version, so the fragment's initViews must already
 * have set them.
 */
package com.eldano.sportsman.ui.settings;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpClientFactory;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.b.KeyValuePath;
import com.eldano.sportsman.network.app.UpdateRequest;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class UpdateCheckTask extends CocoTask {
    final AboutFragment fragment;

    UpdateCheckTask(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object backgroundWork() throws InterruptedException, IOException {
        return fetchUpdateUrl();
    }

    @Override
    public void callback(Object result) {
        startDownload((String)result);
    }

    public void startDownload(String updateUrl) {
        // A null URL leaves downloadUrl and downloadPath null, so the next tap on the update
        // button runs this check again.
        if (updateUrl != null) {
            fragment.downloadUrl = updateUrl;
            fragment.downloadPath = HttpClientFactory.buildInstallUrl(updateUrl);
            // The URL and path are saved even when the service is not bound. The next tap then
            // skips the check and starts the download directly.
            if (fragment.updateBinder != null) {
                fragment.updateBinder.startDownload(fragment.downloadPath, updateUrl);
                fragment.progressBar.setProgress(0);
                fragment.updateButton.setTag("pause");
                fragment.updateButton.setText("暂停");
            }
        }
    }

    public String fetchUpdateUrl() throws InterruptedException, IOException {
        // The latch is handed to UpdateRequest, so await only returns once that request counts it
        // down.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ApiConnector apiConnector = new ApiConnector();
        UpdateRequest updateRequest =
                new UpdateRequest("https://api.app.example:443/v1", countDownLatch);
        apiConnector.setHeaders(updateRequest.createHeaders());
        // The pairs form a linked chain in the order os, channel, version; the first uses "?" as
        // its separator and the others "&".
        KeyValuePath path = new KeyValuePath("os", "1", "?");
        final KeyValuePath channelPath = new KeyValuePath("channel", fragment.channel, "&");
        channelPath.setNext(new KeyValuePath("version", fragment.version, "&"));
        path.setNext(channelPath);
        apiConnector.enqueue(updateRequest.buildUrl(path), null, HttpMethod.HttpGet, updateRequest.getHandler());
        countDownLatch.await();
        // Read only after await returns, so the handler has already run and its result is visible
        // on this thread.
        return updateRequest.getUpdatePackage();
    }

}
