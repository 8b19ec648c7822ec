/*
 * Plays a named sound at full volume, without looping, once SoundPool finishes loading it with
 * status 0, then clears itself. A failed load plays nothing and leaves the listener set.
 */
package com.eldano.sportsman.service;

import android.media.SoundPool;

import com.eldano.sportsman.util.ErrorReporter;

class NamedSoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final AudioService service;

	NamedSoundLoadListener(AudioService service) {
		this.service = service;
	}

	@Override
	public void onLoadComplete(SoundPool sp, int sampleId, int status) {
		if (status == 0) {
			try {
				sp.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
				sp.setOnLoadCompleteListener(null);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}
}
