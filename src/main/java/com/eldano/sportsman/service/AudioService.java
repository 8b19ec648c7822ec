/*
 * Bound service that owns the app's audio: a MediaPlayer looping the music1 raw resource, and a
 * SoundPool for short mp3 effects from assets. Sample ids are cached in two maps, one keyed by
 * name and one by number. AudioBinder and AudioHandler drive these fields directly, and onDestroy
 * stops and releases both players and nulls them.
 */
package com.eldano.sportsman.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.util.ErrorReporter;

import java.io.IOException;

public class AudioService extends Service {
	private AudioBinder binder = new AudioBinder(this);
	MediaPlayer player = null;
	boolean paused = false;
	Handler handler = new AudioHandler(this);
	SoundPool soundPool;
	ArrayMap numberedSounds;
	ArrayMap namedSounds;

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.numberedSounds = new ArrayMap();
		this.namedSounds = new ArrayMap();
		player = MediaPlayer.create(this, R.raw.music1);
		// The pool plays up to three sounds at the same time.
		this.soundPool = new SoundPool(3, 5, 5);
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.reset();
			player.release();
			player = null;
		}
		if (this.soundPool != null) {
			this.soundPool.release();
			this.soundPool = null;
		}
		super.onDestroy();
	}

	void loadNamedSound(String sound) {
		final AssetFileDescriptor afd;
		// A fresh listener is set before each load so the sound plays once loading completes. The
		// sample id is stored right away, so later requests play it from the map.
		this.soundPool.setOnLoadCompleteListener(new NamedSoundLoadListener(
				this));
		try {
			afd = this.getAssets().openFd(sound.concat(".mp3"));
			this.namedSounds.put(sound, this.soundPool.load(afd, 1));
			afd.close();
		} catch (IOException e) {
			ErrorReporter.report(e);
		}
	}

	void loadNumberedSound(int index) {
		final AssetFileDescriptor afd;
		this.soundPool.setOnLoadCompleteListener(new IndexedSoundLoadListener(
				this));
		try {
			// For example, index 7 reads the asset "n7.mp3".
			afd = this.getAssets()
					.openFd("n" + String.valueOf(index) + ".mp3");
			this.numberedSounds.put(index, this.soundPool.load(afd, 1));
			afd.close();
		} catch (IOException e) {
			ErrorReporter.report(e);
		}
	}

}
