package com.eldano.sportsman.widget.video;

/**
 * What VideoController drives: the player's state, position and buffer.
 */
public interface VideoPlayerControl {
	void start();

	void pause();

	int getDuration();

	int getCurrentPosition();

	void seekTo(int pos);

	boolean isPlaying();

	int getBufferPercentage();
}
