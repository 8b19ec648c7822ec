/*
 * Shows a pull-to-refresh list of course summaries for one part, named by the "part" argument.
 * Loading is done by a CourseListTask, started once when the view is built and again on each pull.
 * The task reads partName, refreshLayout, emptyView and adapter straight from this fragment, so
 * those fields must be set before the first task runs. Tapping a row opens that course's detail
 * screen.
 */
package com.eldano.sportsman.ui.course;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.course.CourseBrief;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.course.adapter.CourseAdapter;

import java.util.ArrayList;
import java.util.List;

public final class CourseListFragment extends BaseFragment implements OnRefreshListener {
	/**
	 * Package-private so that CourseListTask and CourseItemClickListener can reach these fields.
	 */
	View emptyView;
    String partName;

	CourseAdapter adapter;
	private ListView listView;
	SwipeRefreshLayout refreshLayout;

	private CourseListTask loadTask;
	@Override
	public int getLayoutId() {
		return R.layout.lf_courselist;
	}

	@Override
	protected void initViews(final View rootView, final Bundle savedInstanceState) {
		// Sent with the course list request, so it must be set before the task is created.
		partName = getArguments().getString("part");
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swip);
		refreshLayout.setColorSchemeResources(R.color.swip_progress_0,
				R.color.swip_progress_1, R.color.swip_progress_2,
				R.color.swip_progress_3);
		refreshLayout.setOnRefreshListener(this);
		
		emptyView=query.v(android.R.id.empty).getView();
		listView = (ListView)rootView.findViewById(android.R.id.list);
		List<CourseBrief> items=new ArrayList<CourseBrief>(0) ;
		adapter = new CourseAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CourseItemClickListener(this));
		
		// Each view, a rebuilt one too, starts with an empty adapter, so each loads the list.
		loadTask = new CourseListTask(this);
		query.task(loadTask) ;
	}

	@Override
	public void onRefresh() {
		// Each pull builds a new task; its pre step sees that the spinner is already running and
		// leaves it on.
		loadTask = new CourseListTask(this);
		query.task(loadTask) ;
	}
	
	@Override
	protected String getPageName() {
		return "CourseListFragment";
	}
}
