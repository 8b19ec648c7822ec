// Stand-in for com.cocosw.query.CocoTask (COCOQuery library, served by no registry here): backgroundWork on a pool thread, pre and callback on the UI thread.
package com.cocosw.query;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

public abstract class CocoTask {
	private int dialogRes;
	private AsyncTask<Void, Void, Object> runner;

	public abstract Object backgroundWork() throws Exception;

	public void pre() {
	}

	/** Gets backgroundWork's result; not called when the task was cancelled, failed or its activity is finishing. */
	public void callback(Object result) {
	}

	/** Shows a progress dialog with this message while the task runs (only for an activity's query). */
	public CocoTask dialog(int resId) {
		dialogRes = resId;
		return this;
	}

	/** Interrupts backgroundWork and drops the callback. */
	public void cancel() {
		if (runner != null)
			runner.cancel(true);
	}

	void start(final Activity act) {
		final ProgressDialog progress = act != null && dialogRes != 0 ? new ProgressDialog(act) : null;
		runner = new AsyncTask<Void, Void, Object>() {
			private Exception error;

			@Override
			protected void onPreExecute() {
				if (progress != null) {
					progress.setMessage(act.getString(dialogRes));
					progress.show();
				}
				pre();
			}

			@Override
			protected Object doInBackground(Void... params) {
				try {
					return backgroundWork();
				} catch (Exception e) {
					error = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				dismiss();
				if (error != null)
					Log.e("CocoTask", "backgroundWork failed", error);
				else if (act == null || !act.isFinishing())
					callback(result);
			}

			@Override
			protected void onCancelled(Object result) {
				dismiss();
			}

			private void dismiss() {
				if (progress != null && progress.isShowing())
					progress.dismiss();
			}
		};
		runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
