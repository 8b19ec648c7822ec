/*
 * Shows one recommendation page: a background picture scaled to the screen width and an avatar,
 * both picked from the arrays by the "index" argument.
 */
package com.eldano.sportsman.ui.home;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseFragment;

public class FirstFragment extends BaseFragment {

	/**
	 * Each array holds one drawable, so index 0 is the only value in range.
	 */
	private static final int[] backgrounds = { R.drawable.firstback1 };

	private static final int[] avatars = { R.drawable.first1 };

	@Override
	public int getLayoutId() {
		return R.layout.lf_recommend1;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		int index = getArguments().getInt("index");
		icon.setImageResource(backgrounds[index]);
		Matrix matrix = icon.getImageMatrix();
		// Width over a 320 base, then divided by density: 720 pixels at density 2 gives 1.125.
		float scale = getResources().getDisplayMetrics().widthPixels / 320.0f / getResources().getDisplayMetrics().density;
		matrix.setScale(scale, scale);
		icon.setImageMatrix(matrix);
		icon.invalidate();
		query.v(R.id.avatar).image(avatars[index]);
	}

	@Override
	protected String getPageName() {
		return "FirstFragment";
	}
}
