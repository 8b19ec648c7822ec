/*
 * Shows one row per day of record summaries: a timeline icon, the formatted date, and a child view
 * for each record of that day. createItemView reuses a RecordDayHolder stored as the tag and
 * rebuilds the children only when the row is bound to a different summary. bindDayRecords builds
 * those children.
 */
package com.eldano.sportsman.ui.record.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.HttpClientFactory;
import com.eldano.sportsman.network.d.RecordItem;
import com.eldano.sportsman.network.d.RecordSummary;
import com.eldano.sportsman.ui.ListItemAdapter;
import com.eldano.sportsman.util.DateUtils2;
import com.eldano.sportsman.image.ImageLoaderHelper;

import java.util.List;

public final class RecordListAdapter extends ListItemAdapter {
	private LayoutInflater inflater;
	private SparseArray dataSet;
	private DisplayImageOptions imageOptions;

	/**
	 * Positions are used as keys, so the array must hold keys 0 through size - 1. A missing key
	 * makes getRecord return null, and createItemView would then fail when it reads the date.
	 */
	public RecordListAdapter(Context context, SparseArray dataSet) {
		this.inflater = LayoutInflater.from(context);
		imageOptions = MyApplication.getInstance().getImageLoaderHelper().getOptions(0);
		this.dataSet = dataSet;
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	public void setData(SparseArray dataSet) {
		this.dataSet = dataSet;
		notifyDataSetChanged();
	}

	public RecordSummary getRecord(int pos) {
		return ((RecordSummary) dataSet.get(pos));
	}

	@Override
	public Object getItem(int pos) {
		return getRecord(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	protected View createItemView(int pos, View itemView, ViewGroup parent) {
		RecordDayHolder holder;
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.i_recordlist, parent, false);
			final LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.content);
			final TextView date = (TextView) itemView.findViewById(R.id.date);
			final ImageView iconView = (ImageView) itemView.findViewById(R.id.sicon);
			holder = new RecordDayHolder(layout, date, iconView);
			itemView.setTag(holder);
		} else {
			holder = (RecordDayHolder) itemView.getTag();
		}
		// The icon is set on every bind because recycled views may come from a different position;
		// only position 0 gets the top image.
		if (pos == 0) {
			holder.getIconView().setImageResource(R.drawable.record_top);
		} else {
			holder.getIconView().setImageResource(R.drawable.record_center);
		}
		final RecordSummary item = getRecord(pos);
		final String dateString = item.getDate();
		final Object tagObj = holder.getDateView().getTag();
		// A day's children are rebuilt only when the row gets another summary, so new data for a
		// date already shown is shown too, and a rebind of the same summary keeps its items.
		if (tagObj != item) {
			holder.getDateView().setTag(item);
			// The summary's date must be in yyyyMMdd form; it is shown as yyyy-MM-dd.
			final long time = DateUtils2.parseDate(dateString, "yyyyMMdd");
			holder.getDateView().setText(DateUtils2.format(time, "yyyy-MM-dd"));
			bindDayRecords(holder.getLayoutContainer(), item);
		}

		return itemView;
	}

	private void bindDayRecords(LinearLayout container, RecordSummary summary) {
		// Clears the container first, so children left from the summary a recycled row showed
		// before do not pile up.
		container.removeAllViews();
		final List items = summary.getItems();
		for (int i = 0, size = items.size(); i < size; i++) {
			final RecordItem item = (RecordItem) items.get(i);
			final View itemView = inflater.inflate(R.layout.i_record, null);
			final ImageView avatar = (ImageView) itemView.findViewById(R.id.avatar);
			final TextView name = (TextView) itemView.findViewById(R.id.name);
			final TextView time = (TextView) itemView.findViewById(R.id.description);
			final TextView calorie = (TextView) itemView.findViewById(R.id.text);
			final TextView extra = (TextView) itemView.findViewById(R.id.text2);
			calorie.setText(item.getCalorie() + "cal");
			// Integer division truncates, so a duration of 150 shows as 2min and anything under 60
			// shows as 0min.
			int min = item.getDuration() / 60;
			time.setText(min + "min");
			name.setText(item.getName());
			// A positive distance takes precedence over a positive count. When neither is positive
			// the view is made INVISIBLE, not GONE, so it still takes up its space.
			if (item.getDistance() > 0) {
				extra.setText(item.getDistance() + "米");
				extra.setVisibility(View.VISIBLE);
			} else if (item.getCount() > 0) {
				extra.setText(item.getCount() + "次");
				extra.setVisibility(View.VISIBLE);
			} else {
				extra.setVisibility(View.INVISIBLE);
			}
			final String url = HttpClientFactory.buildVideoUrl(item.getThumbnail(), "videos");
			ImageLoaderHelper.getInstance().displayImage(url, avatar, imageOptions);
			container.addView(itemView);
		}
	}
}
