/*
 * Carries a long-pressed list position into a confirmation dialog and, on click, whatever the
 * button, asks the home list fragment to delete that row.
 */
package com.eldano.sportsman.ui.home;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final int position;
	final HomeItemLongClickListener owner;

	DeleteConfirmListener(HomeItemLongClickListener longClickListener, int index) {
		owner = longClickListener;
		position = index;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int which) {
		owner.owner.deleteItem(position);
	}
}
