/*
 * Shows GroupItem sections from a SparseArray as thumbnail rows from the i_coursesectionlist
 * layout, with heights scaled to the screen width against a 320-pixel base. Row views keep a
 * CourseSectionViewHolder as their tag. Each thumbnail's tag stores the section id it last showed,
 * so images load only when that id changes. Sections without a cover get a bundled default picture
 * instead of a network load.
 */
package com.eldano.sportsman.ui.course.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.HttpClientFactory;
import com.eldano.sportsman.network.course.GroupItem;
import com.eldano.sportsman.ui.ListItemAdapter;
import com.eldano.sportsman.image.ImageLoaderHelper;

public final class CourseSectionAdapter extends ListItemAdapter {
	private DisplayImageOptions imageOptions;
	private final float widthScale;
	private LayoutInflater inflater;
	private SparseArray items;

	@Override
	public Object getItem(int position) {
		return getSectionItem(position);
	}

	public CourseSectionAdapter(Context context, SparseArray items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		imageOptions = MyApplication.getInstance().getImageLoaderHelper().getOptions(2);
		widthScale = context.getResources().getDisplayMetrics().widthPixels / 320.0f;
	}

	@Override
	public int getCount() {
		// Count is the number of keys, while getSectionItem looks up by key, so rows line up only
		// when the keys run from 0 to size-1.
		return items.size();
	}

	public void setItems(SparseArray items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public GroupItem getSectionItem(int index) {
		// SparseArray.get takes a key, not an index; an absent key returns null.
		return (GroupItem) items.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		CourseSectionViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.i_coursesectionlist, parent, false);
			holder = new CourseSectionViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.icon);
			ViewGroup.LayoutParams layoutparams = holder.thumb.getLayoutParams();
			layoutparams.height = (int) (119 * widthScale);
			holder.thumb.setLayoutParams(layoutparams);
			convertView.setTag(holder);
		} else {
			holder = (CourseSectionViewHolder) convertView.getTag();
		}
		GroupItem item = getSectionItem(position);

		Object tag = holder.thumb.getTag();
		if (tag == null || !tag.equals(item.id)) {
			// A null or empty cover falls back to default_photo; the id tag is still set below, so
			// the fallback is not reapplied on the next bind of the same section.
			if (item.cover == null || item.cover.length() == 0) {
				holder.thumb.setImageResource(R.drawable.default_photo);
			} else {
				String imageUrl = HttpClientFactory.buildVideoUrl(item.cover, "videos");
				ImageLoaderHelper.getInstance().displayImage(imageUrl, holder.thumb, imageOptions);
			}
			holder.thumb.setTag(item.id);
		}
		return convertView;
	}

}
