package com.eldano.sportsman.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * Turns update messages into PROGRESSUPDATE broadcasts: what 4 sends arg1 as progress (type 0), 2
 * sends type 1 and opens the installer, 3 stops the download and sends type 9.
 */
class UpdateHandler extends Handler {

	final UpdateService service;

	UpdateHandler(UpdateService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = null;
		switch (msg.what) {
		case 2:
			// Ignored once the download was cancelled, replaced or the service destroyed.
			if (msg.obj != service.updateThread)
				break;
			intent = new Intent("com.eldano.sportsman.PROGRESSUPDATE");
			intent.putExtra("type", 1);
			service.sendBroadcast(intent);

			// 下载完成后执行安装文件
			intent = new Intent(Intent.ACTION_VIEW);
			// Required because this activity is started from a Service context, not from an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.fromFile(service.updateThread.getDownloadFile()),
					"application/vnd.android.package-archive");
			service.startActivity(intent);
			break;
		case 4:
			int progress = msg.arg1;
			intent = new Intent("com.eldano.sportsman.PROGRESSUPDATE");
			intent.putExtra("type", 0);
			intent.putExtra("process_progress", progress);
			service.sendBroadcast(intent);
			break;
		case 3:
			// Only the current download is stopped: cancelDownload may have cleared the thread, and
			// a resume may have started another one since.
			if (service.updateThread != null && service.updateThread == msg.obj) {
				service.updateThread.cancel();
				service.updateThread = null;
			}

			intent = new Intent("com.eldano.sportsman.PROGRESSUPDATE");
			intent.putExtra("type", 9);
			service.sendBroadcast(intent);

			break;
		}
	}

}
