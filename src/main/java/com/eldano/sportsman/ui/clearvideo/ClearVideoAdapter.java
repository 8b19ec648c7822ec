/*
 * Shows Entry rows with the key as title, the value as description, the thumbnail hidden and a
 * check box. createItemView tags each check box with its row's Entry. onCheckedChanged reads that
 * tag to put the key and label into checkedItems, or to remove the key. getCheckedItems returns
 * that same map.
 */
package com.eldano.sportsman.ui.clearvideo;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.entry.Entry;
import com.eldano.sportsman.ui.ListItemAdapter;

import java.util.List;

/**
 * Adapter for a checkable list of Entry rows. Check state lives in checkedItems, keyed by the
 * entry's key, so it survives row recycling.
 */
public final class ClearVideoAdapter extends ListItemAdapter implements
		CompoundButton.OnCheckedChangeListener {
	private List items;
	private LayoutInflater inflater;
	/**
	 * Maps the key of each checked entry to its label, so entries that share a key share one check
	 * state.
	 */
	private ArrayMap checkedItems;

	@Override
	public Object getItem(int position) {
		return getVideoItem(position);
	}

	public ClearVideoAdapter(Context context, List items) {

		inflater = LayoutInflater.from(context);
		checkedItems = new ArrayMap();
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public ArrayMap getCheckedItems() {
		return checkedItems;
	}

	public Entry getVideoItem(int position) {
		return (Entry)items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so an item's id changes when rows before it are inserted or
		// removed.
		return position;
	}

	@Override
	protected View createItemView(int position, View view, ViewGroup parent) {

		ClearVideoHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.i_clearvideolist, parent, false);
			holder = new ClearVideoHolder(view);
			view.setTag(holder);
		} else {
			holder = (ClearVideoHolder)view.getTag();
		}
		Entry item = getVideoItem(position);

		holder.thumbnail.setVisibility(View.GONE);
		// The tag is set before setChecked because a recycled check box still has this adapter as
		// its listener. setChecked then fires onCheckedChanged, which must read the new row's
		// Entry and not the previous row's.
		holder.checkBox.setTag(item);
		holder.title.setText(item.key);
		holder.description.setText(item.value);

		// restore the checked state of this row
		if (checkedItems.containsKey(item.key)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		holder.checkBox.setOnCheckedChangeListener(this);

		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Entry videoItem = (Entry)buttonView.getTag();
		if (isChecked) {
			checkedItems.put(videoItem.key, videoItem.label);
		} else {
			checkedItems.remove(videoItem.key);
		}
	}
}
