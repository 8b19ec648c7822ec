/*
 * Shows CourseCategory entries as image-only rows from the i_categorylist layout, sized to the
 * screen width. The constructor derives a width scale against a 320-pixel base, and createItemView
 * uses it once per new row to set the image height. Recycled rows carry their ImageView as the row
 * tag. That ImageView's own tag holds the category id it last loaded, so an image request is only
 * issued when the id changes.
 */
package com.eldano.sportsman.ui.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.HttpClientFactory;
import com.eldano.sportsman.network.course.CourseCategory;
import com.eldano.sportsman.ui.ListItemAdapter;
import com.eldano.sportsman.image.ImageLoaderHelper;

import java.util.List;

public class CategoryAdapter extends ListItemAdapter {
	private DisplayImageOptions imageOptions;
	private final float widthScale;
	private LayoutInflater inflater;
	private List items;

	@Override
	public Object getItem(int position) {
		return getCategoryItem(position);
	}

	public CategoryAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		imageOptions = MyApplication.getInstance().getImageLoaderHelper().getOptions(2);
		// Scale factor against a 320-pixel-wide design: a 720-pixel-wide screen gives 2.25.
		widthScale = context.getResources().getDisplayMetrics().widthPixels / 320.0f;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void setItems(List items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public CourseCategory getCategoryItem(int position) {
		return (CourseCategory) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View createItemView(int position, View convertview, ViewGroup parent) {
		ImageView icon = null;
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.i_categorylist, parent, false);
			icon = (ImageView) convertview.findViewById(R.id.icon);
			ViewGroup.LayoutParams layoutparams = icon.getLayoutParams();
			// Height is 119 design units scaled and truncated, so 119 × 2.25 = 267.75 becomes 267;
			// this is done only on inflate because recycled views keep their params.
			layoutparams.height = (int) (119 * widthScale);
			icon.setLayoutParams(layoutparams);
			convertview.setTag(icon);
		} else {
			icon = (ImageView) convertview.getTag();
		}
		CourseCategory category = getCategoryItem(position);
		Object tag = icon.getTag();
		if (tag == null || !tag.equals(category.id)) {
			String url = HttpClientFactory.buildVideoUrl(category.cover, "videos");
			ImageLoaderHelper.getInstance().displayImage(url, icon, imageOptions);
			icon.setTag(category.id);
		}
		return convertview;
	}

}
