/*
 * Two-step phase sequence: nextPhase yields first once, then second on every later call, and
 * previousPhase steps back so first can be returned again.
 */
package com.eldano.sportsman.ui.activity;

import android.util.SparseArray;

class PhasePair {
	
	public final Phase first;
	public final Phase second;
	public int index;
	
	private SparseArray phases;
	
	/**
	 * The first phase lasts 1500 and the second, named "has" plus groupCount, lasts 2500.
	 */
	PhasePair(String firstName, int groupCount) {
		first = Phase.create(firstName, 1500);
		second = Phase.create("has" + groupCount, 2500);
		index = 0;
		phases = new SparseArray(2);
		phases.append(0, first);
		phases.append(1, second);
	}
	
	Phase nextPhase() {
		// With index 0, first is returned and index becomes 1; after that, second is returned and
		// index stays 1.
		if (index < 1)
			return (Phase) phases.get(index++);
		return (Phase) phases.get(1);
	}
	
	void previousPhase() {
		if (index > 0)
			index--;
	}
}
