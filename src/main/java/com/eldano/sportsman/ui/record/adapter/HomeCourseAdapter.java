/*
 * Binds rows from a cursor to home course items, each with a type label, an optional section
 * header and a thumbnail image. newView sizes the avatar to the screen width and stores a
 * HomeCourseHolder as the view's tag, and bindView reads that holder back.
 */
package com.eldano.sportsman.ui.record.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.HttpClientFactory;
import com.eldano.sportsman.image.ImageLoaderHelper;

public class HomeCourseAdapter extends CursorAdapter {
	private final float scale;
	private LayoutInflater inflater;
	private DisplayImageOptions imageOptions;

	public HomeCourseAdapter(Context mContext, Cursor c) {
		super(mContext, c, FLAG_REGISTER_CONTENT_OBSERVER);
		inflater = LayoutInflater.from(mContext);
		imageOptions = MyApplication.getInstance().getImageLoaderHelper().getOptions(2);
		// Width relative to a 320-pixel baseline: a 720-pixel-wide screen gives 2.25, so newView
		// makes the avatar 267 pixels high (119 × 2.25 = 267.75, truncated to int).
		scale = mContext.getResources().getDisplayMetrics().widthPixels / 320f;

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.i_homecourse, parent, false);
		final HomeCourseHolder holder = new HomeCourseHolder(itemView);
		final ViewGroup.LayoutParams lp = holder.avatar.getLayoutParams();
		lp.height = (int) (119f * scale);
		holder.avatar.setLayoutParams(lp);
		itemView.setTag(holder);
		return itemView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final HomeCourseHolder holder = (HomeCourseHolder) view.getTag();
		// Reads column 0 as the row id, column 2 as the image resource and column 3 as the type;
		// type 1 gets home_long and every other type gets home_action.
		final String resId = cursor.getString(2);
		final String id = cursor.getString(0);
		final int type = cursor.getInt(3);
		if (type == 1) {
			holder.name.setText(R.string.home_long);
		} else {
			holder.name.setText(R.string.home_action);
		}
		// The section header shows only where the type differs from the previous row
		if (cursor.moveToPrevious()) {
			if (type != cursor.getInt(3)) {
				holder.section.setVisibility(View.VISIBLE);
			} else if (holder.section != null) {
				holder.section.setVisibility(View.GONE);
			}
		} else {
			// The first row has no row before it, so its header is always shown.
			holder.section.setVisibility(View.VISIBLE);
		}
		final Object tag = holder.avatar.getTag();
		// The avatar tag holds the row id, so rebinding a view to the same id skips reloading its
		// image.
		if (tag == null || !tag.equals(id)) {
			final String url = HttpClientFactory.buildVideoUrl(resId, "videos");
			ImageLoaderHelper.getInstance().displayImage(url, holder.avatar, imageOptions);
			holder.avatar.setTag(id);
		}
	}
}
