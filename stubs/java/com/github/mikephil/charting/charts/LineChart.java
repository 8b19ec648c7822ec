// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart 2.x, served by no registry here): draws the data
// sets as lines with circles, their values and the x labels, as the axis switches allow.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

public class LineChart extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private LineData data;
	/**
	 * The real chart's default no-data text is "No chart data available.", not this one.
	 */
	private String noDataText = "No data";
	/**
	 * Empty by default in this stub, so no description is drawn, while the real chart starts with
	 * "Description".
	 */
	private String description = "";
	private boolean drawBorders;
	private boolean drawGridBackground = true;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoDataText(String text) {
		noDataText = text;
		invalidate();
	}

	public void setDescription(String text) {
		description = text;
	}

	public void setDrawBorders(boolean enabled) {
		drawBorders = enabled;
	}

	/** The chart takes no touches either way. */
	public void setTouchEnabled(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public float getYValueSum() {
		float sum = 0;
		if (data != null)
			for (LineDataSet set : data.getDataSets())
				for (Entry e : set.getEntries())
					sum += e.getVal();
		return sum;
	}

	/** Not animated: the data is drawn at once. */
	public void animateY(int millis) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float dp = getResources().getDisplayMetrics().density;
		paint.setTextSize(10 * dp);
		paint.setStrokeWidth(dp);
		float min = 0, max = 0;
		int count = 0, last = 0;
		if (data != null)
			for (LineDataSet set : data.getDataSets())
				for (Entry e : set.getEntries()) {
					min = Math.min(min, e.getVal());
					max = Math.max(max, e.getVal());
					last = Math.max(last, e.getXIndex());
					count++;
				}
		if (count == 0) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		if (max == min)
			max = min + 1;
		ArrayList<String> xVals = data.getXVals();
		last = Math.max(Math.max(last, xVals.size() - 1), 1);
		float left = 16 * dp, top = 20 * dp, right = getWidth() - left, bottom = getHeight() - top;
		float xStep = (right - left) / last, yScale = (bottom - top) / (max - min);

		paint.setStyle(Paint.Style.FILL);
		if (drawGridBackground) {
			paint.setColor(0xFFF0F0F0);
			canvas.drawRect(left, top, right, bottom, paint);
		}
		paint.setColor(Color.LTGRAY);
		if (xAxis.isDrawGridLinesEnabled())
			for (int i = 0; i <= last; i++)
				canvas.drawLine(left + i * xStep, top, left + i * xStep, bottom, paint);
		if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled())
			for (int i = 0; i <= 4; i++)
				canvas.drawLine(left, top + i * (bottom - top) / 4, right, top + i * (bottom - top) / 4, paint);
		paint.setColor(Color.GRAY);
		if (xAxis.isDrawAxisLineEnabled())
			canvas.drawLine(left, bottom, right, bottom, paint);
		if (axisLeft.isDrawAxisLineEnabled())
			canvas.drawLine(left, top, left, bottom, paint);
		if (axisRight.isDrawAxisLineEnabled())
			canvas.drawLine(right, top, right, bottom, paint);
		for (int i = 0; i <= 4; i++) {
			String label = String.valueOf(Math.round(max - i * (max - min) / 4));
			float y = top + i * (bottom - top) / 4 - 2 * dp;
			paint.setTextAlign(Paint.Align.LEFT);
			if (axisLeft.isDrawLabelsEnabled())
				canvas.drawText(label, left + 2 * dp, y, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			if (axisRight.isDrawLabelsEnabled())
				canvas.drawText(label, right - 2 * dp, y, paint);
		}
		if (drawBorders) {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(left, top, right, bottom, paint);
			paint.setStyle(Paint.Style.FILL);
		}

		if (xAxis.isDrawLabelsEnabled()) {
			paint.setColor(xAxis.getTextColor());
			paint.setTypeface(xAxis.getTypeface());
			paint.setTextAlign(Paint.Align.CENTER);
			float lastRight = -1;
			for (int i = 0; i < xVals.size(); i++) {
				float w = paint.measureText(xVals.get(i)), x = left + i * xStep;
				if (xAxis.isAvoidFirstLastClippingEnabled())
					x = Math.max(w / 2, Math.min(getWidth() - w / 2, x));
				if (xAxis.isAdjustXLabelsEnabled() && x - w / 2 < lastRight)
					continue;
				canvas.drawText(xVals.get(i), x, bottom + 14 * dp, paint);
				lastRight = x + w / 2 + 4 * dp;
			}
		}

		Path path = new Path();
		float legendX = left;
		for (LineDataSet set : data.getDataSets()) {
			path.reset();
			for (Entry e : set.getEntries()) {
				float x = left + e.getXIndex() * xStep, y = bottom - (e.getVal() - min) * yScale;
				if (path.isEmpty())
					path.moveTo(x, y);
				else
					path.lineTo(x, y);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(set.getColor());
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setTypeface(data.getValueTypeface());
			paint.setTextAlign(Paint.Align.CENTER);
			for (Entry e : set.getEntries()) {
				float x = left + e.getXIndex() * xStep, y = bottom - (e.getVal() - min) * yScale;
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, set.getCircleSize() * dp, paint);
				paint.setColor(set.getValueTextColor());
				canvas.drawText(data.getValueFormatter().getFormattedValue(e.getVal()), x,
						y - set.getCircleSize() * dp - 3 * dp, paint);
			}
			// The legend here is plain text along the top. The real chart draws it below the
			// chart, with each label beside a coloured form.
			if (legend.isEnabled() && set.getLabel() != null && set.getLabel().length() > 0) {
				paint.setColor(set.getColor());
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(set.getLabel(), legendX, 10 * dp, paint);
				legendX += paint.measureText(set.getLabel()) + 8 * dp;
			}
		}
		// The description goes in the top right corner here; the real chart draws it at the bottom
		// right.
		if (description.length() > 0) {
			paint.setColor(Color.BLACK);
			paint.setTypeface(null);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, right, 10 * dp, paint);
		}
	}
}
