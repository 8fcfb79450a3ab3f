/*
 * Holds one user query record; partner_id is kept as a List, and a Boolean stored there reads back
 * as null.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

import java.util.Arrays;
import java.util.List;

public class UserQueryResultRecord extends
		JSONRPCResultRecord {

	private Object now_tz;
	private Object login;
	private Object partner_id;
	private Object login_date;

	public Object getNow_tz() {
		return now_tz;
	}

	public void setNow_tz(Object now_tz) {
		this.now_tz = now_tz;
	}

	public Object GetLogin() {
		return login;
	}

	public void SetLogin(Object login) {
		this.login = login;
	}

	/**
	 * A Boolean in the field is treated as no partner and gives null; any other value is cast to
	 * List and returned.
	 */
	public List getPartner_id() {
		if (partner_id instanceof Boolean) {
			return null;
		}

		return ((List) partner_id);
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the caller's array, so later changes to that
	 * array show through; a null array stays null.
	 */
	public void setPartner_id(Object[] partner_id) {
		this.partner_id = partner_id == null ? null : Arrays.asList(partner_id);
	}

	public void setLogin_date(Object login_date) {
		this.login_date = login_date;
	}

	public Object getLogin_date() {
		return login_date;
	}

}
