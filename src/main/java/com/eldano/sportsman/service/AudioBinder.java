/*
 * Gives bound clients control of AudioService by working directly on its package-private fields.
 * The looping background MediaPlayer is driven by play, halt, resume and stopAudio, and short
 * effects by the two play overloads. The paused flag tells play() whether to configure the player
 * or simply resume it.
 */
package com.eldano.sportsman.service;

import android.media.AudioManager;
import android.os.Binder;
import android.os.Message;

import com.eldano.sportsman.util.ErrorReporter;

public class AudioBinder extends Binder {
	final AudioService service;

	public AudioBinder(AudioService service) {
		super();
		this.service = service;
	}

	public void play() {
		if (service.player != null) {
			// On a first start the stream type, full volume and looping are set and
			// ResetOnErrorListener is attached; after a halt only start() is called.
			if (!service.paused) {
				service.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				service.player.setVolume(1.0f, 1.0f);
				service.player.setLooping(true);
				service.player.start();
				service.player.setOnErrorListener(new ResetOnErrorListener(
						this));
			} else {
				service.player.start(); // Resume on Pause
			}
		}
	}

	public void halt() {
		service.paused = true;
		if (service.player != null && service.player.isPlaying()) {
			service.player.pause();
		}
	}

	public void resume() {
		if (service.paused) {
			if (service.player != null && !service.player.isPlaying()) {
				service.player.start();
			}
			try {
				play();
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		} else {
			try {
				play();
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
		service.paused = false;
	}

	public void play(String name, long delay) {
		final Message m;
		m = service.handler.obtainMessage();
		m.obj = name;
		// A delay of zero or less posts the message at once. AudioHandler plays or loads the named
		// sound when the message arrives.
		if (delay > 0L) {
			service.handler.sendMessageDelayed(m, delay);
		} else {
			service.handler.sendMessage(m);
		}
	}

	public void play(int index, long delay) {
		if (service.soundPool != null) {
			// A cached index plays immediately. An unknown index is loaded instead, and
			// IndexedSoundLoadListener plays it when loading finishes.
			if (service.numberedSounds.containsKey(index)) {
				service.soundPool.play(
						(Integer) service.numberedSounds.get(index), 1.0f,
						1.0f, 0, 0, 1.0f);
			} else {
				service.loadNumberedSound(index);
			}
		}
	}

	public void stopAudio() {
		service.paused = false;
		if (service.player != null && service.player.isPlaying()) {
			service.player.stop();
		}
	}

}
