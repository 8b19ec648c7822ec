/*
 * Ok handler for the re-login fragment: ends the session, shuts down the API connector, then
 * restarts at MainTabActivity in a fresh task.
 */
package com.eldano.sportsman.ui.dialog;

import android.content.Intent;
import android.view.View;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.ui.activity.MainTabActivity;

class ReLoginOkListener implements View.OnClickListener {
	
	final ReLoginDialogFragment fragment;
	
	ReLoginOkListener(ReLoginDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		MyApplication.getInstance().logout();
		ApiConnector.shutdown();
		this.fragment.getActivity().finish();
		// The launch goes through the application context, which needs NEW_TASK, while CLEAR_TASK
		// removes the existing task's activities first.
		Intent reLoginIntent =  new Intent(fragment.context.getApplicationContext(),MainTabActivity.class);
		reLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.context.getApplicationContext().startActivity(reLoginIntent);
	}
}
