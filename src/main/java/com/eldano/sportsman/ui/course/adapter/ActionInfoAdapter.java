/*
 * Binds a list of DownloadItem entries to rows built from the i_actioninfo layout, each showing a
 * cover image and a name. The constructor keeps the list and fetches image options once, and
 * setItems swaps the list and asks the list view to redraw. For each row, createItemView reuses a
 * recycled view's holder when one is passed in. It only starts a new image load when the icon's
 * tag shows a different item id from the one it last displayed.
 */
package com.eldano.sportsman.ui.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.HttpClientFactory;
import com.eldano.sportsman.network.course.DownloadItem;
import com.eldano.sportsman.ui.ListItemAdapter;
import com.eldano.sportsman.ui.activity.adapter.ViewHolder;
import com.eldano.sportsman.image.ImageLoaderHelper;

import java.util.List;

public class ActionInfoAdapter extends ListItemAdapter {
	private DisplayImageOptions imageOptions;
	private LayoutInflater inflater;
	private List items;

	@Override
	public Object getItem(int position) {
		return getActionItem(position);
	}

	public ActionInfoAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		// Option set 0 is fetched once here and reused for every row's image load.
		imageOptions = MyApplication.getInstance().getImageLoaderHelper().getOptions(0);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public DownloadItem getActionItem(int position) {
		// Casts each element, so every entry in the list must be a DownloadItem.
		return (DownloadItem) items.get(position);
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View createItemView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.i_actioninfo, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertview.findViewById(R.id.icon);
			holder.name = (TextView) convertview.findViewById(R.id.name);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		DownloadItem item = getActionItem(position);
		Object tag = holder.icon.getTag();
		// The icon's tag holds the id it was last loaded for: a recycled row moving from id a to
		// id b reloads, while a rebind of the same item skips the request.
		if (tag == null || !tag.equals(item.id)) {
			String url = HttpClientFactory.buildVideoUrl(item.cover, "videos");
			ImageLoaderHelper.getInstance().displayImage(url, holder.icon, imageOptions);
			holder.icon.setTag(item.id);
		}
		holder.name.setText(item.name);
		return convertview;
	}

}
