package com.eldano.sportsman.network.user;

/**
 * Holds three strings with plain getters and setters. Each is null until set.
 */
public final class FeedItem {
	private String first;
	private String second;
	private String third;
	
	public String getSecond() {
		return second;
	}
	public void setSecond(String second) {
		this.second = second;
	}
	public String getFirst() {
		return first;
	}
	public void setFirst(String first) {
		this.first = first;
	}
	public String getThird() {
		return third;
	}
	public void setThird(String third) {
		this.third = third;
	}
}
