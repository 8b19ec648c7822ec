package com.eldano.sportsman.ui.activity;

class ActionLoadTask implements Runnable {
	final ActionInfoActivity activity;

	ActionLoadTask(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Any exception from refreshStatus is dropped and the task just ends.
		try {
			activity.refreshStatus();
		} catch (Exception e) {
		}
	}
};
