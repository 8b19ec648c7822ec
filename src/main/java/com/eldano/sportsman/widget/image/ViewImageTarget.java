/*
 * Lets Universal Image Loader put a loaded image into any View by replacing its background rather
 * than an ImageView's content. Both the drawable path and the bitmap path end in
 * setBackgroundDrawable.
 */
package com.eldano.sportsman.widget.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * Image loader target that shows the image as the view's background.
 */
public class ViewImageTarget extends ViewAware {

	public ViewImageTarget(View view, boolean checkActualViewSize) {
		super(view, checkActualViewSize);
	}

	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		view.setBackgroundDrawable(drawable);
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		// The bitmap is wrapped with the view's resources so the drawable uses the screen's
		// density.
		view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
	}
}
