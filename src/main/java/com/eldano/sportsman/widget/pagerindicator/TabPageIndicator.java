/*
 * Builds one equally wide tab per ViewPager page and keeps tab and page in step both ways. A tab
 * click sets the pager's current item, and the page change listener marks the matching tab
 * selected. setViewPager must be called once the pager has its adapter, and before any tab can be
 * clicked, because onClick uses the pager field.
 */
package com.eldano.sportsman.widget.pagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;

/**
 * One tab per page of a ViewPager, titled from its adapter; tapping a tab turns to its page and
 * the current page's tab is selected. Tabs take the theme's tabPageIndicatorStyle.
 */
public class TabPageIndicator extends HorizontalScrollView implements View.OnClickListener {
	private final LinearLayout tabs;
	private ViewPager pager;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tabs row to the full width when the tabs fit.
		setFillViewport(true);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Clears the tabs built by an earlier call before adding one per page.
		tabs.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			TextView tab = new TextView(getContext(), null, R.attr.tabPageIndicatorStyle);
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setOnClickListener(this);
			// Width 0 with weight 1 splits the row evenly, so each of two tabs takes half.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Marks the starting page's tab, since onPageSelected fires only on later changes.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++)
			tabs.getChildAt(i).setSelected(i == position);
	}

	@Override
	public void onClick(View tab) {
		// A tab's index in the row equals its page index because tabs were added in page order.
		pager.setCurrentItem(tabs.indexOfChild(tab));
	}
}
