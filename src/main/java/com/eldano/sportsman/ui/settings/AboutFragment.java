/*
 * Shows the app's About page with its version and runs an in-app update through UpdateService. The
 * service is started in onCreate and stopped in onDestroy, and it is bound in onStart and unbound
 * in onStop. A separate start keeps it running while unbound, and the binder is available only
 * while the page is visible. The update button's tag, "start" or "pause", drives the flow: the
 * first tap runs UpdateCheckTask to get the package URL, and later taps restart or cancel the
 * download through the binder. ProgressReceiver turns the service's broadcasts into progress-bar
 * and button changes.
 */
package com.eldano.sportsman.ui.settings;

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

public final class AboutFragment extends BaseFragment {
    /**
     * The view and state fields are package-private because ProgressReceiver, UpdateCheckTask and
     * UpdateServiceConnection read and write them directly.
     */
    TextView   updateButton;
    ProgressBar progressBar;
    String           version;
    String           channel;
    /**
     * Set by UpdateServiceConnection on connect and cleared on disconnect; every use checks for
     * null first.
     */
    UpdateBinder     updateBinder;
    /**
     * downloadUrl and downloadPath stay null until UpdateCheckTask gets a non-null URL, so a null
     * pair means the update check has not yet succeeded.
     */
    String           downloadUrl;
    String           downloadPath;
    private BroadcastReceiver progressReceiver = new ProgressReceiver(this);

    private ServiceConnection serviceConnection = new UpdateServiceConnection(this);

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.update:
                if ("start".equals(v.getTag())) {
                    //立即下载
                    if (downloadUrl == null || downloadPath == null) {
                        query.task(new UpdateCheckTask(this).dialog(R.string.dialog_loading));
                    } else {
                        // If the service is not bound yet, the tap does nothing and the tag stays
                        // "start", so the user can tap again.
                        if (updateBinder != null) {
                            updateBinder.startDownload(downloadPath, downloadUrl);
                            // Each start resets the bar to 0, including a restart after a cancel,
                            // because startDownload is called again with the same path and URL.
                            progressBar.setProgress(0);
                            updateButton.setTag("pause");
                            updateButton.setText("暂停");
                        }
                    }
                } else {
                    // Any tag other than "start" is treated as "pause". Cancelling sets the tag
                    // back to "start", so the next tap takes the restart branch above.
                    if (updateBinder != null) {
                        updateBinder.cancelDownload();
                        updateButton.setText("继续");
                        updateButton.setTag("start");
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context.startService(new Intent(context, UpdateService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.stopService(new Intent(context, UpdateService.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.lf_about;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        // channel and version must be set here, before any tap, because UpdateCheckTask reads both
        // to build its query.
        channel = "absline";
        query.v(R.id.header).text(R.string.set_about);
        query.v(R.id.btn_back).visible().clicked(this);
        version = getString(R.string.app_version);
        query.v(R.id.version).text(version);
        // The initial "start" tag is what the first click in onClick compares against.
        updateButton = (TextView) query.v(R.id.update).clicked(this).tag("start").getView();
        progressBar = (ProgressBar) query.v(R.id.progress).getView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregister and unbind mirror the register and bind in onStart; without them the receiver
        // and connection would outlive the visible page.
        context.unregisterReceiver(progressReceiver);
        context.unbindService(serviceConnection);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Intent intent = new Intent();
        intent.setClass(context, UpdateService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Only broadcasts with this exact action reach ProgressReceiver.
        context.registerReceiver(progressReceiver, new IntentFilter("com.eldano.sportsman.PROGRESSUPDATE"));
    }

    @Override
    protected String getPageName() {
        return "AboutFragment";
    }
}
