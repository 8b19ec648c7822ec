// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart 2.x, served by no registry here): the x labels' look.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public class XAxis extends AxisBase {
	public enum XAxisPosition {
		BOTTOM
	}

	private boolean adjustXLabels = true;
	private boolean avoidFirstLastClipping;
	private Typeface typeface;
	private int textColor = Color.BLACK;

	/** true skips labels that would overlap the one before. */
	public void setAdjustXLabels(boolean adjust) {
		adjustXLabels = adjust;
	}

	public boolean isAdjustXLabelsEnabled() {
		return adjustXLabels;
	}

	/** Labels are drawn below the chart, the only position offered. */
	public void setPosition(XAxisPosition position) {
	}

	/** true keeps the first and last label inside the view. */
	public void setAvoidFirstLastClipping(boolean avoid) {
		avoidFirstLastClipping = avoid;
	}

	public boolean isAvoidFirstLastClippingEnabled() {
		return avoidFirstLastClipping;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}
}
