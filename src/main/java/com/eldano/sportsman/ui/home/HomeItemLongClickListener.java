/*
 * Asks for confirmation before deleting a long-pressed plan row, handing the header-inclusive
 * position to DeleteConfirmListener.
 */
package com.eldano.sportsman.ui.home;

import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.dialog.ConfirmDialogFragment;
import com.eldano.sportsman.util.ErrorReporter;

class HomeItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final HomeListFragment owner;

	HomeItemLongClickListener(HomeListFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterview, View view, int position, long id) {
		// Stays false for the header, or when showing the dialog throws, so the list treats the
		// press as unhandled.
		boolean handled = false;
		if (view != owner.headerView) {
			try {
				ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newInstance(owner.getString(R.string.cou_delete),
						new DeleteConfirmListener(this, position), null, null);
				// Needs an attached activity; a throw here is reported rather than passed on.
				BaseDialogFragment.show(owner.getActivity().getSupportFragmentManager(), dialogFragment);
				handled = true;
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}

		return handled;
	}
}
