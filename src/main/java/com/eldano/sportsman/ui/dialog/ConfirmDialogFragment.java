/*
 * Confirmation dialog with a message and ok and exit buttons. newInstance stores the message and
 * three listeners in static fields rather than on the instance, so every instance shows and calls
 * what the latest newInstance call set. The two click listener classes read the positive and
 * negative listeners directly.
 */
package com.eldano.sportsman.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseDialogFragment;

public final class ConfirmDialogFragment extends BaseDialogFragment {
    
    /**
     * These are package-visible so PositiveClickListener and NegativeClickListener can read them.
     */
    static DialogInterface.OnClickListener positiveListener;
    static DialogInterface.OnClickListener negativeListener;
    private static DialogInterface.OnCancelListener cancelListener;
    private static String message;
	
    public static ConfirmDialogFragment newInstance(String message,
			DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative,
			DialogInterface.OnCancelListener cancel) {
		ConfirmDialogFragment.positiveListener = positive;
		ConfirmDialogFragment.negativeListener = negative;
		ConfirmDialogFragment.cancelListener = cancel;
		ConfirmDialogFragment.message = message;
		return new ConfirmDialogFragment();
	}
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel is forwarded only when a cancel listener was given; a null listener is allowed.
        if (cancelListener != null)
        	cancelListener.onCancel(dialog);
    }
    
	@Override
	public int getLayoutId() {
		return R.layout.d_custom;
	}

	@Override
	protected void initViews(View v, Bundle savedInstanceState) {
		((TextView)findView(R.id.text)).setText(message);
    	findView(R.id.ok).setOnClickListener(new PositiveClickListener(this));
    	findView(R.id.exit).setOnClickListener(new NegativeClickListener(this));
	}
}
