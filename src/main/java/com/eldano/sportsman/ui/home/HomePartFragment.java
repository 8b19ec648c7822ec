/*
 * Shows a two-tab pager inside a fragment, with the back button closing the hosting activity.
 * onCreateView inflates the layout through a context themed with StyledIndicators, builds the
 * CocoQuery helper over the new root, then hands off to initViews, which wires the pager, its
 * adapter and the tab indicator. Each of those two stages reports its own exceptions, so a failure
 * while inflating still lets initViews run.
 */
package com.eldano.sportsman.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cocosw.query.CocoQuery;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.course.CourseTargetListFragment;
import com.eldano.sportsman.ui.course.CourseWayListFragment;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.widget.TabPagerAdapter;
import com.eldano.sportsman.widget.pagerindicator.TabPageIndicator;

public class HomePartFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.lf_tabcontainer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The theme must wrap the context before inflation so the indicator and the other
            // views in the layout pick up its styles.
            Context context = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
            LayoutInflater localInflater = inflater.cloneInContext(context);
            rootView =   localInflater.inflate(getLayoutId(), container, false);
            query = new CocoQuery(getActivity(), rootView);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        try {
            /* Initialize views */
            initViews(rootView, savedInstanceState);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return rootView;
    }

    /* Initializes views of this fragment. */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Remove header
        query.v(R.id.header).gone();
        query.v(R.id.btn_back).clicked(this);
        // Pages are nested fragments, so they go through the child manager and live with this
        // fragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // Keys 0 and 1 must match the order of the titles below: the target list is the first tab
        // and the way list the second.
        SparseArray<String> classes = new SparseArray<String>(2);
        classes.append(0, CourseTargetListFragment.class.getName());
        classes.append(1, CourseWayListFragment.class.getName());
        String[] titles = new String[]{
                getString(R.string.cou_target),
                getString(R.string.cou_way)
        };
        PagerAdapter adapter = new TabPagerAdapter(fragmentManager, classes, context, titles);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

    }

    @Override
    protected String getPageName() {
        return "HomePartFragment";
    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }

}
