/*
 * Plain holder pairing a phase name with its duration, built only through create.
 */
package com.eldano.sportsman.ui.activity;

class Phase {
	
	String name;
	int duration;
	
	private Phase(String name, int duration) {
		this.name = name;
		this.duration = duration;
	}
	
	public static Phase create(String name, int duration) {
		return new Phase(name, duration);
	}
}
