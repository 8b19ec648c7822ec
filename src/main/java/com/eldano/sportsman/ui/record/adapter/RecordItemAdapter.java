/*
 * Lists LogItem records, each showing an icon and a name. Views are recycled through a
 * RecordItemHolder stored as the view's tag.
 */
package com.eldano.sportsman.ui.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.HttpClientFactory;
import com.eldano.sportsman.network.d.LogItem;
import com.eldano.sportsman.ui.ListItemAdapter;
import com.eldano.sportsman.image.ImageLoaderHelper;

import java.util.List;

public class RecordItemAdapter extends ListItemAdapter {
	private LayoutInflater inflater;
	private List records;
	private DisplayImageOptions imageOptions;

	/**
	 * The list must not be null, because getCount calls size on it, and every element must be a
	 * LogItem, because getRecord casts to that type.
	 */
	public RecordItemAdapter(Context context, List records) {
		this.inflater = LayoutInflater.from(context);
		this.records = records;
		imageOptions = MyApplication.getInstance().getImageLoaderHelper().getOptions(2);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	public LogItem getRecord(int pos) {
		return (LogItem) records.get(pos);
	}

	@Override
	public Object getItem(int pos) {
		return getRecord(pos);
	}

	public void setRecords(List records) {
		this.records = records;
		notifyDataSetChanged();
	}

	/**
	 * The position doubles as the id, so ids are not stable after setRecords replaces the list.
	 */
	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	protected View createItemView(int pos, View itemView, ViewGroup parent) {
		RecordItemHolder holder;
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.i_recorditem, parent, false);
			holder = new RecordItemHolder(itemView);
			itemView.setTag(holder);
		} else {
			holder = (RecordItemHolder) itemView.getTag();
		}
		final LogItem record = getRecord(pos);
		final Object tag = holder.icon.getTag();
		// The icon tag holds the record id, so a recycled view that already shows this id keeps
		// both its image and its title unchanged.
		if (tag == null || !tag.equals(record.id)) {
			final String url = HttpClientFactory.buildVideoUrl(record.icon, "videos");
			ImageLoaderHelper.getInstance().displayImage(url, holder.icon, imageOptions);
			holder.icon.setTag(record.id);
			holder.title.setText(record.name);
		}
		return itemView;
	}
}
