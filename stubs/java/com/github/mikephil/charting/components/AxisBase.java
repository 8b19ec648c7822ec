// Stand-in for the axis switches of com.github.mikephil.charting.components (MPAndroidChart 2.x, served by no registry here).
package com.github.mikephil.charting.components;

public class AxisBase {
	private boolean drawLabels = true;
	private boolean drawGridLines = true;
	private boolean drawAxisLine = true;

	public void setDrawLabels(boolean enabled) {
		drawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return drawLabels;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}
}
