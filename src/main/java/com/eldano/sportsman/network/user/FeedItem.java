/*
 * Plain holder for a session token, a creation time and a user id, each kept as a private string
 * and reached only through getters and setters.
 */
package com.eldano.sportsman.network.user;

public final class FeedItem {
	private String sessionToken;
	private String createdAt;
	private String userId;
	
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public String getSessionToken() {
		return sessionToken;
	}
	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
