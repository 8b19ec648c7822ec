/*
 * Bottom control bar over a video. show attaches it to the anchor and starts a self-repeating
 * refresh that copies the player's duration, position, buffer and playing state to the seek bar
 * and button once a second. hide stops that refresh and detaches the bar. Button clicks toggle
 * play and pause, and user drags seek the player. Call setAnchorView and setMediaPlayer before
 * show: with no anchor nothing is attached, and with no player nothing refreshes.
 */
package com.eldano.sportsman.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Overlay at the bottom of the anchor: back, title, play/pause and a seek bar over the player.
 */
public class VideoController extends LinearLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, Runnable {
	private final Button back, playPause;
	private final TextView title;
	private final SeekBar seekBar;
	private ViewGroup anchor;
	private VideoPlayerControl player;

	public VideoController(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		// The 0xCC alpha gives a mostly opaque black behind the controls.
		setBackgroundColor(0xCC000000);
		back = new Button(context);
		back.setText("返回");
		addView(back);
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		addView(title);
		playPause = new Button(context);
		playPause.setOnClickListener(this);
		addView(playPause);
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		// Width 0 with weight 1 gives the seek bar whatever width the buttons and title leave.
		addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setAnchorView(View view) {
		// The cast requires a ViewGroup. show adds the bar with FrameLayout params at bottom
		// gravity, which place it at the bottom of a FrameLayout anchor.
		anchor = (ViewGroup) view;
	}

	public void setMediaPlayer(VideoPlayerControl player) {
		this.player = player;
	}

	public void setBackListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setFileName(String name) {
		title.setText(name);
	}

	public boolean isShowing() {
		// "Showing" means attached to a parent, so the state lives in the view tree rather than in
		// a flag.
		return getParent() != null;
	}

	public void show() {
		if (!isShowing() && anchor != null)
			anchor.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Refreshes at once instead of a second later; run returns early if nothing got attached.
		run();
	}

	public void hide() {
		// Removing the pending callback ends the refresh chain before the bar leaves its parent.
		removeCallbacks(this);
		if (isShowing())
			((ViewGroup) getParent()).removeView(this);
	}

	/** Refreshes the bar and the button once a second while shown. */
	@Override
	public void run() {
		if (player == null || !isShowing())
			return;
		int duration = player.getDuration();
		// A negative duration, such as an unknown length, clamps the max to 0.
		seekBar.setMax(Math.max(duration, 0));
		seekBar.setProgress(player.getCurrentPosition());
		// Secondary progress uses the same units as the max: a 600000 ms video at 50 percent
		// buffered gives 300000.
		seekBar.setSecondaryProgress(duration * player.getBufferPercentage() / 100);
		playPause.setText(player.isPlaying() ? "暂停" : "播放");
		postDelayed(this, 1000);
	}

	@Override
	public void onClick(View v) {
		if (player.isPlaying())
			player.pause();
		else
			player.start();
		// Drops the pending refresh before running one now, so the label changes at once and only
		// one chain stays scheduled.
		removeCallbacks(this);
		run();
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Only user drags seek. The setProgress in run also fires this callback, but with fromUser
		// false.
		if (fromUser)
			player.seekTo(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
