/*
 * Supplies pager tabs whose fragments are created from class names stored by index, each given the
 * same part string as its "part" argument.
 */
package com.eldano.sportsman.ui.course.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.eldano.sportsman.widget.TabPagerAdapter;

public class PartPagerAdapter extends TabPagerAdapter {
	private String part;

	public PartPagerAdapter(FragmentManager fm, SparseArray fragmentClassNames, Context context, String[] titles,
			String part) {
		super(fm, fragmentClassNames, context, titles);
		this.part = part;
	}

	@Override
	public Fragment getItem(int index) {
		Bundle bundle = new Bundle();
		bundle.putString("part", part);
		// Builds a fresh fragment on every call; the class name at this index must name a Fragment
		// subclass.
		return Fragment.instantiate(context, (String) fragmentClassNames.get(index), bundle);
	}

}
