/*
 * Lets the user set two stream volumes with seek bars, one for the notification stream and one for
 * music. Each bar is scaled to that stream's range and starts at its current level. The dialog
 * cannot be cancelled by the back key or an outside tap, so OK is the only way out. notifyResult
 * forwards to an optional cancel listener.
 */
package com.eldano.sportsman.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseDialogFragment;

public class VolumeDialog extends BaseDialogFragment implements OnClickListener{
	AudioManager audioManager ;
	/**
	 * Null until setCancelListener is called; until then, notifyResult does nothing.
	 */
	private OnCancelListener cancelListener;
	
	@Override
	public int getLayoutId() {
		return R.layout.d_volume ;
	}
	
	public void setCancelListener(OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	@Override
	protected void notifyResult(int result) {
		// Ignores the result code and reports a cancel with the current Dialog whenever a listener
		// has been set.
		if (cancelListener != null)
			cancelListener.onCancel(getDialog());
	}
	
	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		   audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE) ;
		   findView(R.id.ok).setOnClickListener(this);
		   SeekBar countV=(SeekBar)rootView.findViewById(R.id.countv) ;
		   SeekBar musicV=(SeekBar)rootView.findViewById(R.id.musicv) ;
		   // Each bar's max is its stream's own maximum, so a progress value maps one-to-one onto
		   // a volume index even when the two streams have different ranges.
		   int maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		   countV.setMax(maxVolume);
		   countV.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		   countV.setOnSeekBarChangeListener(new CountSeekListener(this));
		   
		   maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ;
		   musicV.setMax(maxVolume);
		   musicV.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		   musicV.setOnSeekBarChangeListener(new MusicSeekListener(this));
	}
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// With cancelable set to false, the back key and outside taps are ignored, leaving only
		// the OK button to close the dialog.
		dialog.setCancelable(false);
		return dialog;
	}
	
	@Override
	public void onClick(final View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ok:
			dismiss();
			break;
		default:
			break;
		}
	}
}
