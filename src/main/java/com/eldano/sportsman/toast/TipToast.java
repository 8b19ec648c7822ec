package com.eldano.sportsman.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldano.sportsman.absline.R;

/**
 * 封装Toast，使用自定义view来显示提示信息
 * 
 */
public class TipToast extends Toast {

	/**
	 * @param context
	 *            The context to use. Usually your
	 *            {@link android.app.Application} or {@link android.app.Activity}
	 *            object.
	 */
	public TipToast(Context context) {
		// Sets no view, and show() needs one, so use makeText instead.
		super(context);
	}

	/**
	 * 创建自定义Toast
	 * 
	 * @param context
	 * @param text
	 *            The text to show. Can be formatted text.
	 * @param duration
	 *            How long to display the message. Either {@link #LENGTH_SHORT}
	 *            or {@link #LENGTH_LONG}
	 * 
	 */
	public static TipToast makeText(Context context, CharSequence text,
			int duration) {
		// 实例化自定义Toast
		TipToast result = new TipToast(context);

		// 自定义Toast显示的View
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root layout params in the XML are not applied.
		View v = inflater.inflate(R.layout.d_tips, null);
		TextView tv = (TextView) v.findViewById(R.id.tips_msg);
		tv.setText(text);

		// setText finds R.id.tips_msg in this view, so only toasts built here can be updated.
		result.setView(v);

		// 设置toast显示位置，x,y轴的偏移量
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);
		return result;
	}

	public static TipToast makeTextFromResId(Context context, int resId,
			int duration) {
		// getText keeps any styling in the string resource.
		return makeText(context, context.getResources().getText(resId),
				duration);
	}

	/**
	 * Update the text in a TipToast that was previously created using the
	 * makeText() method.
	 * 
	 * @param s
	 *            The new text for the Toast.
	 */
	@Override
	public void setText(CharSequence s) {
		// A toast built with the plain constructor has no view and fails here.
		if (getView() == null) {
			throw new RuntimeException(
					"This Toast was not created with Toast.makeText()");
		}
		TextView tv = (TextView) getView().findViewById(R.id.tips_msg);
		if (tv == null) {
			throw new RuntimeException(
					"This Toast was not created with Toast.makeText()");
		}
		tv.setText(s);
	}
}
