// Stand-in for com.github.mikephil.charting.data.LineData (MPAndroidChart 2.x, served by no registry here): x labels and data sets.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.utils.DefaultValueFormatter;

import java.util.ArrayList;

public class LineData {
	private final ArrayList<String> xVals;
	private final ArrayList<LineDataSet> dataSets;
	private Typeface valueTypeface;
	private DefaultValueFormatter valueFormatter = new DefaultValueFormatter(1);

	public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<LineDataSet> getDataSets() {
		return dataSets;
	}

	public void setValueTypeface(Typeface typeface) {
		valueTypeface = typeface;
	}

	public Typeface getValueTypeface() {
		return valueTypeface;
	}

	public void setValueFormatter(DefaultValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public DefaultValueFormatter getValueFormatter() {
		return valueFormatter;
	}
}
