// Stand-in for com.github.mikephil.charting.data.LineDataSet (MPAndroidChart 2.x, served by no registry here): entries and their look.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class LineDataSet {
	private final ArrayList<Entry> entries;
	private final String label;
	private float circleSize = 4f;
	private int color = Color.BLACK;
	private int circleColor = Color.BLACK;
	private int valueTextColor = Color.BLACK;

	public LineDataSet(ArrayList<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public ArrayList<Entry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	/** Circle radius in dp. */
	public void setCircleSize(float size) {
		circleSize = size;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	/** The chart takes no touches, so nothing is highlighted. */
	public void setHighLightColor(int color) {
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}
}
