/*
 * Shows CourseBrief entries as thumbnail rows from the i_courselist layout, with the thumbnail
 * height scaled to the screen width. A new row gets a CourseViewHolder stored as its tag and has
 * its thumbnail resized once, and recycled rows reuse that holder. The thumbnail's tag records the
 * course id last loaded, so rebinding a row to the same course skips a fresh image request while a
 * change of id triggers one.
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
import com.eldano.sportsman.network.course.CourseBrief;
import com.eldano.sportsman.ui.ListItemAdapter;
import com.eldano.sportsman.image.ImageLoaderHelper;

import java.util.List;

final public class CourseAdapter extends ListItemAdapter {
	private DisplayImageOptions imageOptions;
	private final float widthScale;
	private LayoutInflater inflater;
	private List items;

	@Override
	public Object getItem(int position) {
		return getCourseItem(position);
	}

	public CourseAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		imageOptions = MyApplication.getInstance().getImageLoaderHelper().getOptions(2);
		// Screen width over a 320-pixel base; 1080 pixels gives 3.375.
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

	public CourseBrief getCourseItem(int position) {
		// Every list element must be a CourseBrief for this cast to hold.
		return (CourseBrief) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View createItemView(int position, View convertview, ViewGroup parent) {
		CourseViewHolder holder = null;
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.i_courselist, parent, false);
			holder = new CourseViewHolder();
			holder.thumb = (ImageView) convertview.findViewById(R.id.icon);
			ViewGroup.LayoutParams layoutparams = holder.thumb.getLayoutParams();
			// With a scale of 3.375, 119 × 3.375 = 401.6, which is cast down to 401 pixels.
			layoutparams.height = (int) (119 * widthScale);
			holder.thumb.setLayoutParams(layoutparams);
			convertview.setTag(holder);
		} else {
			holder = (CourseViewHolder) convertview.getTag();
		}
		CourseBrief course = getCourseItem(position);
		Object tag = holder.thumb.getTag();
		// A null tag means the thumbnail has never been bound.
		if (tag == null || !tag.equals(course.id)) {
			String url = HttpClientFactory.buildVideoUrl(course.cover, "videos");
			ImageLoaderHelper.getInstance().displayImage(url, holder.thumb, imageOptions);
			holder.thumb.setTag(course.id);
		}
		return convertview;
	}

}
