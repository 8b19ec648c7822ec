/*
 * Counts repeats from 1 up to total. next returns the current count and advances, stopping at
 * total, and back steps down but never below 1.
 */
package com.eldano.sportsman.ui.activity;

class RepeatCounter {
	
	int index = 1;
	int total;
	int step;
	int delayMillis;
	
	RepeatCounter(int nRepeats, int sWaitTime, int nStep) {
		total = nRepeats;
		step = nStep;
		delayMillis = sWaitTime * 1000;
	}
	
	float getProgress() {
		return (float)index / total;
	}
	
	int next() {
		if (index < total)
			return index++;
		return total;
	}
	
	void back() {
		if (index > 1)
			index--;
	}
}
