/*
 * Carries one UserContextWithParams, set either through the second constructor or later through
 * setContext. With the no-argument constructor it stays null until setContext is called.
 */
package com.telmelio.servihogar.model;

public class JSONRPCDataManageKwargsParams {

	private UserContextWithParams context;

	public JSONRPCDataManageKwargsParams() {
		super();
	}

	public JSONRPCDataManageKwargsParams(UserContextWithParams context) {
		super();
		setContext(context);
	}

	public UserContextWithParams getContext() {
		return context;
	}

	public void setContext(UserContextWithParams context) {
		this.context = context;
	}
}
