/*
 * Builds the course screen as a ViewPager of child fragments, laid out according to the "type"
 * argument: type 1 shows only the course list, type 2 only the section list, and type 3 both as
 * tabs. It inflates its own view so that the tab indicator picks up the StyledIndicators theme. It
 * then sets the header and a PartPagerAdapter that receives the class names, tab titles and the
 * "id" argument. The back button calls the activity's onBackPressed.
 */
package com.eldano.sportsman.ui.course;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cocosw.query.CocoQuery;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.course.adapter.PartPagerAdapter;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.widget.pagerindicator.TabPageIndicator;

public class CourseTabFragment extends BaseFragment {
	@Override
	public void onClick(final View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.lf_tabcontainer;
	}
	
	/**
	 * Each step sits in its own try block, so a failure is reported and the next step still runs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// Wrapping the activity in a ContextThemeWrapper applies the style only to views
			// inflated here, not to the whole activity.
			inflater = inflater.cloneInContext(new ContextThemeWrapper(
					getActivity(), R.style.StyledIndicators));
			rootView = inflater.inflate(getLayoutId(), container,
					false);
			// query is rebuilt for the new root view because initViews finds its views through it.
			query = new CocoQuery(this.getActivity(), rootView);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		try {
			initViews(rootView, savedInstanceState);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return rootView;
	}
	@Override
	protected void initViews(final View rootView, final Bundle savedInstanceState) {
		String partName = getArguments().getString("name");
		query.v(R.id.btn_back).clicked(this);


		// The child fragment manager makes the pages owned by this fragment, so they are removed
		// along with it.
		FragmentManager manager = this.getChildFragmentManager();
		ViewPager viewPager = (ViewPager) rootView
				.findViewById(R.id.pager);
		int pageType = getArguments().getInt("type");
		String id = getArguments().getString("id");
        // Types 1 and 2 have a single page, so the indicator is hidden and the header shows the
        // "name" argument. Any type other than 1, 2 or 3 sets no adapter and leaves the pager
        // empty.
        if(pageType==1){
        	query.v(R.id.header).text(partName);
        	// Keys in classNames are page positions, and each is matched by index to an entry in
        	// titles.
        	SparseArray<String> classNames = new SparseArray<String>(1);
    		classNames.append(0, CourseListFragment.class.getName());
    		String[] titles=new String[]{getString(R.string.cou_titlelong)};
    		PartPagerAdapter indicatorAdapter = new PartPagerAdapter(manager,
    				classNames, context, titles, id);
    		viewPager.setAdapter(indicatorAdapter);
    		TabPageIndicator titleIndicator = (TabPageIndicator) rootView
    				.findViewById(R.id.indicator);
    		titleIndicator.setVisibility(View.GONE);
        } else if (pageType==2) {
        	query.v(R.id.header).text(partName);
        	SparseArray<String> classNames = new SparseArray<String>(1);
    		classNames.append(0, CourseSectionListFragment.class.getName());
    		String[] titles=new String[]{getString(R.string.cou_titleshort)};
    		PartPagerAdapter indicatorAdapter = new PartPagerAdapter(manager,
    				classNames, context, titles, id);
    		viewPager.setAdapter(indicatorAdapter);
    		TabPageIndicator titleIndicator = (TabPageIndicator) rootView
    				.findViewById(R.id.indicator);
    		titleIndicator.setVisibility(View.GONE);
		} else if (pageType==3) {
			query.v(R.id.header).gone();
			SparseArray<String> classNames = new SparseArray<String>(2);
    		classNames.append(0, CourseListFragment.class.getName());
    		classNames.append(1, CourseSectionListFragment.class.getName());
    		String[] titles=new String[]{getString(R.string.cou_titlelong),getString(R.string.cou_titleshort)};
    		PartPagerAdapter indicatorAdapter = new PartPagerAdapter(manager,
    				classNames, context, titles, id);
    		viewPager.setAdapter(indicatorAdapter);
    		TabPageIndicator titleIndicator = (TabPageIndicator) rootView
    				.findViewById(R.id.indicator);
    		titleIndicator.setViewPager(viewPager);
		}
	}

	@Override
	protected String getPageName() {
		return "Course2ListFragment";
	}
}
