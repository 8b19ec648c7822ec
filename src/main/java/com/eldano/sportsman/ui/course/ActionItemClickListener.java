/*
 * Closes the host activity when a row is tapped, handing back the tapped row's position as an OK
 * result and playing the same slide-down exit that the back button uses.
 */
package com.eldano.sportsman.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.eldano.sportsman.absline.R;

class ActionItemClickListener implements OnItemClickListener {
	final ActionListFragment fragment;

	ActionItemClickListener(ActionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		Intent data = new Intent();
		// The position is the index in the adapter's list, which follows the order of the cursor
		// that ActionListFragment loaded.
		data.putExtra("result", position);
		fragment.getActivity().setResult(Activity.RESULT_OK, data);
		fragment.getActivity().finish();
		// Called after finish so that this exit animation replaces the default one.
		fragment.getActivity().overridePendingTransition(R.anim.hold,
				R.anim.slide_down_out);
	}
}
