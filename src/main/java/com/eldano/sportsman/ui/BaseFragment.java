/*
 * Base for fragments that inflate a subclass layout, wrap it in a CocoQuery and record page start
 * and end with MobclickAgent under getPageName on resume and pause. Errors in initViews are
 * reported, not thrown. View and query references are dropped in onDestroyView. A Handler on the
 * main looper is created on first request.
 */
package com.eldano.sportsman.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cocosw.a.a.a;
import com.cocosw.query.CocoQuery;
import com.eldano.sportsman.util.ErrorReporter;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,
		a {

	public Context context;
	protected View rootView;

	public CocoQuery query;

	protected Handler handler;

	public Handler getHandler() {
		// Uses context, which is set in onCreate, so call this only after onCreate. The second
		// null check inside the lock stops two threads from each creating a Handler.
		if (handler == null) {
			synchronized (this) {
				if (handler == null)
					handler = new Handler(context.getMainLooper());
			}
		}
		return handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		setHasOptionsMenu(true);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
    public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getPageName()); //统计页面
    }

	protected abstract String getPageName();

	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with no parent, so the root element's layout_ attributes are not resolved
		// against the container.
		rootView = inflater.inflate(getLayoutId(), null);
		query = new CocoQuery(getActivity(), rootView);
		try {
			initViews(rootView, savedInstanceState);
		} catch (Exception e) {
			ErrorReporter.report(e);
		} catch (OutOfMemoryError e) {
			ErrorReporter.report(e);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Cleared so the old view tree is not held while the fragment sits on the back stack
		// without a view.
		rootView = null;
		query = null;
	}

	protected abstract void initViews(View view, Bundle savedInstanceState)
			throws JSONException;

	public abstract int getLayoutId();

	@Override
	public void a(int requestCode, int resultCode, Bundle data) {

	}

}
