// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart 2.x, served by no registry here).
package com.github.mikephil.charting.components;

public class Legend {
	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
