/*
 * Dialog that shows one random tip from the array KnowledgePicker selects and closes when the icon
 * is tapped. Any result from notifyResult reaches the cancel listener as a cancel, while onCancel
 * itself does nothing.
 */
package com.eldano.sportsman.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.util.KnowledgePicker;

import java.util.Random;

public class TipDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	private DialogInterface.OnCancelListener cancelListener;
	private String[] tips;
	
	@Override
	public int getLayoutId() {
		return R.layout.d_expause;
	}

	public void setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		this.cancelListener = onCancelListener;
	}
	
	@Override
	protected void initViews(View v, Bundle savedInstanceState) {
		TextView contentView = (TextView) findView(R.id.content);
		findView(R.id.icon).setOnClickListener(this);
		tips = getResources().getStringArray(KnowledgePicker.getArrayResId());
		Random random =new Random();
		// The random index runs from 0 to 14, so the tip array must hold at least 15 strings.
		int rand=random.nextInt(15);
		contentView.setText(tips[rand]);
	}
	
	@Override
	protected void notifyResult(int result) {
		if (cancelListener != null)
			cancelListener.onCancel(getDialog());
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public int getDialogTheme() {
		return android.R.style.Theme_Translucent;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.icon) {
			dismiss();
		}
	}
}
