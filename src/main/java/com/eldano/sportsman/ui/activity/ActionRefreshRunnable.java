package com.eldano.sportsman.ui.activity;

import com.eldano.sportsman.util.ErrorReporter;

class ActionRefreshRunnable implements Runnable {
	final ActionInfoActivity activity;

	ActionRefreshRunnable(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Any exception from refreshStatus is reported and the task just ends.
		try {
			activity.refreshStatus();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}
