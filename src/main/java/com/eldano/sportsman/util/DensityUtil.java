package com.eldano.sportsman.util;

import android.content.Context;

public final class DensityUtil {

	/** Rounds to the nearest pixel: 320dp at density 2 gives 640. */
	public static int dipToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
