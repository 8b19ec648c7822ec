package com.eldano.sportsman.widget.fader;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Fades a title bar's background in over the header below it.
 */
public class HeaderFader {
	private final View view;
	private final Drawable background;

	public HeaderFader(View view, Drawable background) {
		this.view = view;
		this.background = background;
		view.setBackgroundDrawable(background);
	}

	/** 0 is transparent, 255 opaque. */
	public void setAlpha(int alpha) {
		background.setAlpha(alpha);
		view.invalidate();
	}
}
