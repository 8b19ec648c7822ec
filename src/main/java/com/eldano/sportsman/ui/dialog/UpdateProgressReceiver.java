package com.eldano.sportsman.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the PROGRESSUPDATE broadcast that UpdateDialog registers in onStart.
 */
class UpdateProgressReceiver extends BroadcastReceiver {
	final UpdateDialog dialog;

	UpdateProgressReceiver(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// type 0: 下载进度; type 1: 下载完成
		int type = intent.getIntExtra("type", -1);
		// A missing "type" extra yields -1, which matches no case and is ignored.
		switch (type) {
		case 0:
			int progress = intent.getIntExtra(
					"process_progress", 0);
			dialog.progressBar.setProgress(progress);
			// The text is reset only while downloading, so "继续" stays after a cancel.
			if ("pause".equals(dialog.actionButton.getTag())) {
				dialog.actionButton
						.setText("暂停");
			}
			break;
		case 1:
			dialog.progressBar.setProgress(100);
			// A tap on the finished download starts it again, which opens the installer at once.
			dialog.actionButton.setTag("start");
			dialog.actionButton.setText("立即升级");
			break;
		}
	}
}
