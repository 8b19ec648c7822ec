/*
 * Connects the exercise activity to the audio playback service. On connect it stores the binder in
 * the activity's playbackService field and starts playback; on disconnect it clears that field.
 * The activity's stage and playbackBlocked fields decide whether loader 51 is run first or a
 * delayed stage message goes to its uiHandler.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.eldano.sportsman.service.AudioBinder;
import com.eldano.sportsman.util.ErrorReporter;

class ExerciseServiceConnection implements ServiceConnection {
	
	final ExerciseActionActivity activity;
	
	ExerciseServiceConnection(ExerciseActionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.playbackService = (AudioBinder) service;
		try {
			// play current action audio
			if (activity.stage == -1) {
				// Loader 51 is created on the first connect and restarted on later ones, so the
				// activity's loader callbacks run each time.
				if (activity.getLoaderManager().getLoader(51) == null) {
					activity.getLoaderManager().initLoader(51, null, activity);
				} else {
					activity.getLoaderManager().restartLoader(51, null, activity);
				}
				activity.playbackService.play();
			} else {
				// play and, except for stage 3, send the stage message after a second
				if (activity.playbackBlocked != 1) {
					activity.playbackService.play();
					if (activity.stage != 3)
						activity.uiHandler.sendEmptyMessageDelayed(activity.stage, 1000);
				}
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.playbackService = null;
	}
}
