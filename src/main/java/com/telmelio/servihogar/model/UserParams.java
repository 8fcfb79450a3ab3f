/*
 * Write-only holder: Gson turns the three fields into the authenticate params under these exact
 * names, and nothing here reads them back.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCParams;

/**
 * Params of /web/session/authenticate.
 */
public class UserParams extends JSONRPCParams {

	private String db;
	private String login;
	private String password;

	public void setDb(String db) {
		this.db = db;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
