/*
 * Holds an ActionDetail given at construction and passes it to the activity's showDetail each time
 * the task runs.
 */
package com.eldano.sportsman.ui.activity;

import com.eldano.sportsman.network.course.ActionDetail;

class ActionRunnable implements Runnable {
	final ActionInfoActivity activity;
	private final ActionDetail exerciseItem;

	ActionRunnable(ActionInfoActivity activity, ActionDetail exerciseItem) {
		this.activity = activity;
		this.exerciseItem = exerciseItem;
	}

	@Override
	public void run() {
		activity.showDetail(exerciseItem);
	}
}
