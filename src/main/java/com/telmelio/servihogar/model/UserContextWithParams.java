/*
 * User context that also carries a params object, and can be built as a copy of the language, tz
 * and uid of an existing context.
 */
package com.telmelio.servihogar.model;

public class UserContextWithParams extends UserContext {

	/**
	 * Starts as a new Empty, so params is non-null unless setParams replaces it.
	 */
	private Empty params = new Empty();

	public UserContextWithParams() {
		super();
	}

	public UserContextWithParams(UserContext userContext) {
		this();

		this.setLang(userContext.getLang());
		this.setTz(userContext.isTz());
		this.setUid(userContext.getUid());

	}

	public Empty getParams() {
		return params;
	}

	public void setParams(Empty params) {
		this.params = params;
	}
}
