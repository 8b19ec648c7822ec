/*
 * Shows a pull-to-refresh list of course sections for one part, named by the "part" argument,
 * backed by a CourseSectionAdapter over a SparseArray of strings. An ActionListTask that is given
 * this fragment starts once when the view is built and again on each pull.
 * SectionItemClickListener handles row taps. Both receive the whole fragment, with its
 * package-private fields, rather than just the list.
 */
package com.eldano.sportsman.ui.course;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.course.adapter.CourseSectionAdapter;

public final class CourseSectionListFragment extends BaseFragment implements OnRefreshListener {
	View emptyView;
    String partName;

	CourseSectionAdapter adapter;
	private ListView listView;
	SwipeRefreshLayout refreshLayout;

	private ActionListTask loadTask;
	@Override
	public int getLayoutId() {
		return R.layout.lf_coursesectionlist;
	}

	@Override
	protected void initViews(final View rootView, final Bundle savedInstanceState) {
		// Set before the first task is created, because that task is handed this fragment.
		partName = getArguments().getString("part");
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swip);
		refreshLayout.setColorSchemeResources(R.color.swip_progress_0,
				R.color.swip_progress_1, R.color.swip_progress_2,
				R.color.swip_progress_3);
		refreshLayout.setOnRefreshListener(this);
		
		emptyView=query.v(android.R.id.empty).getView();
		listView = (ListView)rootView.findViewById(android.R.id.list);
		SparseArray<String> items=new SparseArray<String>(0) ;
		adapter = new CourseSectionAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SectionItemClickListener(this));
		
		// Each view, a rebuilt one too, starts with an empty adapter, so each loads the list.
		loadTask = new ActionListTask(this);
		query.task(loadTask) ;
	}

	@Override
	public void onRefresh() {
		// Each pull builds a new task with the same fragment, so the data is fetched again rather
		// than reused.
		loadTask = new ActionListTask(this);
		query.task(loadTask) ;
	}
	
	@Override
	protected String getPageName() {
		return "CourseSectionListFragment";
	}

	/**
	 * Clicks that reach this method do nothing.
	 */
	@Override
	public void onClick(View v) {}
}
