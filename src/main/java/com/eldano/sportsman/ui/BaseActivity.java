package com.eldano.sportsman.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.cocosw.query.CocoQuery;

/**
 * Base of every screen: builds the activity-rooted query, then setUpContent, whose default is
 * initViews.
 */
public abstract class BaseActivity extends FragmentActivity {

	/** Null after onDestroy. */
	public CocoQuery query;

	protected Handler handler;

	/**
	 * Lazily creates a main-looper handler, like BaseFragment.getHandler.
	 */
	public Handler getHandler() {
		if (handler == null) {
			synchronized (this) {
				if (handler == null)
					handler = new Handler(getMainLooper());
			}
		}
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		query = new CocoQuery(this);
		setUpContent();
	}

	protected void setUpContent() {
		initViews();
	}

	protected void initViews() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		query = null;
	}
}
