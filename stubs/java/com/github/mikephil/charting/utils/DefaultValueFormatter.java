// Stand-in for com.github.mikephil.charting.utils.DefaultValueFormatter (MPAndroidChart 2.x, served by no registry here).
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class DefaultValueFormatter {
	private final DecimalFormat format;

	/** Shows values with this many decimal places. */
	public DefaultValueFormatter(int digits) {
		StringBuilder pattern = new StringBuilder("###,###,##0");
		if (digits > 0)
			pattern.append('.');
		for (int i = 0; i < digits; i++)
			pattern.append('0');
		format = new DecimalFormat(pattern.toString());
	}

	public String getFormattedValue(float value) {
		return format.format(value);
	}
}
