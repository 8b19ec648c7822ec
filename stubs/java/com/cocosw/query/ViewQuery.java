// Stand-in for the chainable view query that com.cocosw.query.CocoQuery.v(int) returns (COCOQuery library). A missing view makes every call a no-op.
package com.cocosw.query;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewQuery {
	private final View view;

	ViewQuery(View view) {
		this.view = view;
	}

	public ViewQuery clicked(View.OnClickListener listener) {
		if (view != null)
			view.setOnClickListener(listener);
		return this;
	}

	public ViewQuery text(CharSequence text) {
		if (view instanceof TextView)
			((TextView) view).setText(text);
		return this;
	}

	public ViewQuery text(int resId) {
		if (view instanceof TextView)
			((TextView) view).setText(resId);
		return this;
	}

	public ViewQuery image(int resId) {
		if (view instanceof ImageView)
			((ImageView) view).setImageResource(resId);
		return this;
	}

	public ViewQuery tag(Object tag) {
		if (view != null)
			view.setTag(tag);
		return this;
	}

	/** 0 clears the background. */
	public ViewQuery background(int resId) {
		if (view != null)
			view.setBackgroundResource(resId);
		return this;
	}

	public ViewQuery visible() {
		return visibility(View.VISIBLE);
	}

	public ViewQuery invisible() {
		return visibility(View.INVISIBLE);
	}

	public ViewQuery gone() {
		return visibility(View.GONE);
	}

	private ViewQuery visibility(int visibility) {
		if (view != null)
			view.setVisibility(visibility);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView() {
		return (T) view;
	}
}
