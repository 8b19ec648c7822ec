/*
 * Plays the sound whose name arrives in msg.obj, using the cached sample id if there is one.
 * Otherwise it asks the service to load the sound, which NamedSoundLoadListener then plays.
 */
package com.eldano.sportsman.service;

import android.os.Handler;
import android.os.Message;

class AudioHandler extends Handler {
	final AudioService service;

	AudioHandler(AudioService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (service.soundPool != null) {
			final String name = (String) msg.obj;
			if (service.namedSounds.containsKey(name)) {
				service.soundPool.play(
						(Integer) service.namedSounds.get(name), 1.0f, 1.0f,
						0, 0, 1.0f);
			} else {
				service.loadNamedSound(name);
			}
		}
	}
}
