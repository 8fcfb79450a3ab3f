/*
 * Pairs UserParams with a UserResult through AbstractJSONRPCObject, using the base JSON-RPC record
 * type.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class User extends
		AbstractJSONRPCObject<UserParams, UserResult, JSONRPCResultRecord> {

	public User(UserParams userParams) {
		super(userParams);
	}

}
