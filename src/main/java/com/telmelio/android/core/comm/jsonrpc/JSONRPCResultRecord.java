package com.telmelio.android.core.comm.jsonrpc;

/**
 * One record of a JSON-RPC result; every record carries its id.
 */
public class JSONRPCResultRecord {

	private int id;

	public int getId() {
		return id;
	}

}
