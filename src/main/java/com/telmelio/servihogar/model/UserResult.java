package com.telmelio.servihogar.model;

/**
 * The authenticate reply. uid is an int, so a failed login (uid false) cannot be read.
 */
public class UserResult {

	private int uid;
	private String session_id;
	private String username;
	private UserContext user_context;

	public int getUid() {
		return uid;
	}

	public String getSession_id() {
		return session_id;
	}

	public String getUsername() {
		return username;
	}

	public UserContext getUser_context() {
		return user_context;
	}
}
