package com.eldano.sportsman.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.service.UpdateBinder;
import com.eldano.sportsman.service.UpdateService;
import com.eldano.sportsman.ui.BaseFragment;

/**
 * Update screen that fetches the download address, drives a download in a bound UpdateService and
 * shows its progress. The button's tag holds the state: "start" means the next tap starts or
 * resumes the download, and "pause" means the next tap cancels it. onStart binds the service and
 * registers the progress receiver, and onStop undoes both. UpdateServiceConnection,
 * UpdateProgressReceiver and UpdateUrlTask each write back into this fragment's fields.
 */
public class UpdateDialog extends BaseFragment {
	ProgressBar progressBar;
	TextView actionButton;
	/**
	 * channel and version are sent in the update query that UpdateUrlTask builds.
	 */
	String version;
	String channel ;
	/**
	 * Both stay null until UpdateUrlTask gets an address; until then, a tap fetches the address
	 * instead of downloading.
	 */
	String downloadUrl;
	String apkPath;
	
	@Override
	public int getLayoutId() {
		return R.layout.d_update ;
	}
	
	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		channel="absline";
		query.v(R.id.icon).clicked(this);
		version = getString(R.string.app_version);
		actionButton = (TextView) query.v(R.id.update).clicked(this).tag("start")
				.getView();
		progressBar = (ProgressBar) query.v(R.id.progress).getView();
		
	}

	@Override 
	public void onStop() {
		super.onStop();
		// Must pair with the registration and binding in onStart; Android throws if either call is
		// made without them.
		context.unregisterReceiver(progressReceiver);
		context.unbindService(serviceConnection);
	}

	@Override
	public void onStart() {
		super.onStart();
		Intent intent = new Intent();
		intent.setClass(context, UpdateService.class);
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		// The receiver gets type 0 progress broadcasts and type 1 completion broadcasts on this
		// action.
		context.registerReceiver(progressReceiver, new IntentFilter("com.eldano.sportsman.PROGRESSUPDATE"));
	}

	UpdateBinder service;
	private BroadcastReceiver progressReceiver = new UpdateProgressReceiver(this) ;
	private ServiceConnection serviceConnection = new UpdateServiceConnection(this) ;

	@Override
	protected String getPageName() {
		return "UpdateDialog";
	}

    @Override
    public void onClick(View v) {
    	int id = v.getId();
		if (id == R.id.icon) {
			getActivity().finish();
		} else if (id == R.id.update) {
			String tag = (String) v.getTag();
			if ("start".equals(tag)) {
				// First tap: fetch the address under a loading dialog; the task starts the
				// download itself if the service is bound.
				if (apkPath == null || downloadUrl == null) {
					query.task(new UpdateUrlTask(this).dialog(R.string.dialog_loading));
				} else {
					// If the service is not bound yet, the tap does nothing and the tag stays
					// "start".
					if (service != null) {
						service.startDownload(apkPath, downloadUrl);
						progressBar.setProgress(0);
						actionButton.setTag("pause");
						actionButton.setText("暂停");
					}
				}
			} else {
				// Any tag other than "start" cancels the download and sets the tag back, so the
				// next tap calls startDownload again.
				if (service != null) {
					service.cancelDownload();
					actionButton.setTag("start");
					actionButton.setText("继续");
				}
			}
		}
    }
}
