/*
 * Base for dialog fragments that inflate a subclass layout and report their outcome to the hosting
 * activity. The static show helpers remove any fragment tagged "dialog" and show the new dialog in
 * one back-stack transaction. showWithRequestCode also stores a request code in the arguments.
 * When onCreate finds that code positive, onCancel reports RESULT_CANCELED, and a dismiss without
 * a cancel reports RESULT_OK, through the activity's a callback along with the arguments bundle.
 */
package com.eldano.sportsman.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cocosw.a.a.a;
import com.eldano.sportsman.util.ErrorReporter;

public abstract class BaseDialogFragment extends DialogFragment {

	protected Context context;
	protected View rootView;

	private boolean hasRequestCode = false;
	private boolean cancelled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		setStyle(DialogFragment.STYLE_NO_FRAME, getDialogTheme());

		if (this.getArguments() != null) {
			// Bundle.getInt gives 0 for a missing key, so only a positive stored request code
			// turns on result callbacks.
			hasRequestCode = this.getArguments().getInt("requestCode") > 0;
		}
	}

	public int getDialogTheme() {
		return android.R.style.Theme_Dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with attachToRoot false because the fragment manager adds the returned view
		// itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		// Failures in subclass setup, including OutOfMemoryError, are reported, and the partly
		// initialised view is still returned.
		try {
			initViews(rootView, savedInstanceState);
		} catch (Exception e) {
			ErrorReporter.report(e);
		} catch (OutOfMemoryError e) {
			ErrorReporter.report(e);
		}
		return rootView;
	}

	public static void show(FragmentManager fragmentManager,
			DialogFragment dialogFragment) {
		try {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Fragment prev = fragmentManager.findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			// Because the transaction is on the back stack, Back reverses it, bringing back any
			// dialog removed above.
			ft.addToBackStack(null);

			dialogFragment.show(ft, "dialog");
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	public static void showWithRequestCode(FragmentManager fragmentManager,
			DialogFragment dialogFragment, int requestCode) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Existing arguments keep their title and message, and only the request code is
		// overwritten.
		if (dialogFragment.getArguments() == null) {
			dialogFragment.setArguments(BaseDialogFragment.createArguments(
					null, null, requestCode));
		} else {
			dialogFragment.getArguments().putInt("requestCode", requestCode);
		}

		// The dialog is shown without the "dialog" tag, so later show calls do not find or remove
		// it.
		dialogFragment.show(ft, null);
	}

	protected static Bundle createArguments(String title, String message,
			int requestCode) {
		Bundle args = new Bundle();
		args.putInt("requestCode", requestCode);
		args.putString("title", title);
		args.putString("message", message);
		return args;
	}

	protected void notifyResult(int result) {
		if (hasRequestCode) {
			// The host activity must implement a, or this cast throws ClassCastException.
			a act = (a) getActivity();
			act.a(this.getArguments().getInt("requestCode"), result,
					this.getArguments());
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancelled dialog is also dismissed; the flag keeps that dismiss from adding RESULT_OK.
		cancelled = true;
		notifyResult(Activity.RESULT_CANCELED);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getTheme returns the theme passed to setStyle in onCreate, which is getDialogTheme
		// unless a subclass overrides it.
		return new Dialog(getActivity(), getTheme());
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (!cancelled) {
			notifyResult(Activity.RESULT_OK);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public abstract int getLayoutId();

	protected abstract void initViews(View view, Bundle savedInstanceState);

	protected final View findView(int id) {
		return rootView.findViewById(id);
	}
}
