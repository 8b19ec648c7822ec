/*
 * Asks the update API for the package address on a worker thread, then stores it in the dialog and
 * starts the download there if the service is bound.
 */
package com.eldano.sportsman.ui.dialog;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpClientFactory;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.app.UpdateRequest;
import com.eldano.sportsman.network.b.KeyValuePath;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class UpdateUrlTask extends CocoTask {
	final UpdateDialog dialog;

	UpdateUrlTask(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Object backgroundWork() throws InterruptedException, IOException {
		return fetchUrl() ;
	}

	@Override
	public void callback(Object obj) {
		applyUrl((String) obj);
	}

	public void applyUrl(String result) {
		// A null result leaves both fields null, so the next tap on the update button fetches the
		// address again.
		if (result != null) {
			dialog.downloadUrl = result;
			// The install path is derived from the address, so both fields are set together and
			// the dialog's null check on either one stays consistent.
			dialog.apkPath = HttpClientFactory.buildInstallUrl(result);
			// Without a bound service, the address is kept and the download waits for the next
			// tap.
			if (dialog.service != null) {
				dialog.service.startDownload(dialog.apkPath, result);
				dialog.progressBar.setProgress(0);
				dialog.actionButton.setTag("pause");
				dialog.actionButton.setText("暂停");
			}
		}
	}

	public String fetchUrl() throws InterruptedException, IOException{
	   	CountDownLatch latch=new CountDownLatch(1);
	   	ApiConnector apiConnector = new ApiConnector();
		UpdateRequest request = new UpdateRequest("https://api.fitness.example:443/v1", latch);
		apiConnector.setHeaders(request.createHeaders());
		// The query parts are chained os, then channel, then version. The first carries "?" and
		// the others "&", and buildUrl receives the head of the chain.
		KeyValuePath os = new KeyValuePath("os", "1", "?");
		KeyValuePath channel= new KeyValuePath("channel", dialog.channel, "&");
		KeyValuePath version = new KeyValuePath(
				"version", dialog.version, "&");
		channel.setNext(version);
		os.setNext(channel);
		apiConnector.enqueue(request.buildUrl(os), null, HttpMethod.HttpGet,
				request.getHandler());
		// Blocks the worker thread until the request counts down the latch it holds; the update
		// package is read only after that.
		latch.await();
		return request.getUpdatePackage() ;
	}
}
