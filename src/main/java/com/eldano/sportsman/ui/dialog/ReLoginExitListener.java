/*
 * Click handler that finishes the activity hosting the re-login fragment, with no logout or other
 * cleanup.
 */
package com.eldano.sportsman.ui.dialog;

import android.view.View;

class ReLoginExitListener implements View.OnClickListener {
	
	final ReLoginDialogFragment fragment;
	
	ReLoginExitListener(ReLoginDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		this.fragment.getActivity().finish();
	}
}
