// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart 2.x, served by no registry here).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
