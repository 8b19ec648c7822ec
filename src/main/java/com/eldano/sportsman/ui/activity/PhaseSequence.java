package com.eldano.sportsman.ui.activity;

import android.util.SparseArray;

class PhaseSequence {
	
	/**
	 * Static, so every sequence shares these two phases.
	 */
	public static final Phase readyPhase = Phase.create("preready", 2000);
	public static final Phase goPhase = Phase.create("prego", 2000);
	
	public Phase groupPhase;
	public int index = 0;
	
	private SparseArray phases;
	
	/**
	 * Only an exercise with more than one set opens with a group phase. A single set goes straight
	 * to ready and go.
	 */
	PhaseSequence(int group, int groupCount) {
		if (groupCount > 1) {
			groupPhase = Phase.create("group" + group, 1500);
			phases = new SparseArray(3);
			phases.append(0, groupPhase);
			phases.append(1, readyPhase);
			phases.append(2, goPhase);
		} else {
			// no group phase
			phases = new SparseArray(2);
			phases.append(0, readyPhase);
			phases.append(1, goPhase);
		}
	}
	
	Phase nextPhase() {
		// Steps through the phases, then keeps returning the last one; three phases give group,
		// ready, go, go, ...
		return (index < phases.size() - 1) ? (Phase) phases.get(index++) : (Phase) phases.get(phases.size() - 1);
	}
	
	void previousPhase() {
		if (index > 0)
			index--;
	}
}
