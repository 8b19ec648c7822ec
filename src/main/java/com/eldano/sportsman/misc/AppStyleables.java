package com.eldano.sportsman.misc;

import com.eldano.sportsman.absline.R;

/**
 * Attribute sets of the app's own widgets, indexed as the widgets read them.
 */
public final class AppStyleables {
	/** gravity, wheel size, progress, progress colour, (unused), background colour */
	public static final int[] CircularProgressBar = R.styleable.CircularProgressBar;
}
