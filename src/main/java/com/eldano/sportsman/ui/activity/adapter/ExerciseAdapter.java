/*
 * List adapter that shows each exercise's cover image and name in a row, reusing row views through
 * a ViewHolder stored as the view's tag. The list is held as given, and setExercises swaps it and
 * refreshes the view. The icon's tag holds the id of the exercise whose image was last requested,
 * so a recycled row reloads its image only when its exercise changes.
 */
package com.eldano.sportsman.ui.activity.adapter;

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
import com.eldano.sportsman.image.ImageLoaderHelper;

import java.util.List;

public class ExerciseAdapter extends ListItemAdapter {

	private LayoutInflater inflater;
	private List exercises;
	private DisplayImageOptions imageOptions;
	
	public ExerciseAdapter(Context context, List exercises) {
		inflater = LayoutInflater.from(context);
		this.exercises = exercises;
		// Display options are fetched once here and reused for every row.
		this.imageOptions = MyApplication.getInstance().getImageLoaderHelper().getOptions(0);
	}
	
	@Override
	public int getCount() {
		return exercises.size();
	}
	
	public void setExercises(List exercises) {
		this.exercises = exercises;
		notifyDataSetChanged();
	}
	
	public List<DownloadItem> getExercises() {
		return exercises;
	}
	
	public DownloadItem getExercise(int position) {
		return (DownloadItem) exercises.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getExercise(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	protected View createItemView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			// A new row is inflated and its child lookups are cached; a recycled row reuses the
			// holder from its tag.
			view = inflater.inflate(R.layout.i_actioninfo, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.name = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		DownloadItem exercise = getExercise(position);
		Object tag = holder.icon.getTag();
		// The image request is skipped when the recycled icon's stored id already equals this
		// exercise's id.
		if (tag == null || !tag.equals(exercise.id)) {
			String url = HttpClientFactory.buildVideoUrl(exercise.cover, "videos");
			ImageLoaderHelper.getInstance().displayImage(url, holder.icon, imageOptions);
			holder.icon.setTag(exercise.id);
		}
		
		holder.name.setText(exercise.name);
		
		return view;
	}
}
