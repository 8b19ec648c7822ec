/*
 * Fragment that shows a fixed message on the d_custom layout. Ok goes to ReLoginOkListener, which
 * logs out and reopens MainTabActivity; exit goes to ReLoginExitListener, which finishes the host
 * activity.
 */
package com.eldano.sportsman.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseFragment;

public final class ReLoginDialogFragment extends BaseFragment {
    
	public ReLoginDialogFragment() {
	}
    
	@Override
	public int getLayoutId() {
		return R.layout.d_custom;
	}

	@Override
	protected void initViews(View v, Bundle savedInstanceState) {
		((TextView) query.v(R.id.text).getView()).setText("登录已过期，请重新登录！");
    	query.v(R.id.ok).clicked(new ReLoginOkListener(this));
    	query.v(R.id.exit).clicked(new ReLoginExitListener(this));
	}
	
	@Override
	protected String getPageName() {
		return "ReLoginDialog";
	}
}
