package com.telmelio.android.core.comm.jsonrpc;

import java.util.List;

/**
 * A search result: the number of matching records and the records themselves.
 */
public class JSONRPCResult<C extends JSONRPCResultRecord> {

	private int length;
	private List<C> records;

	public List<C> getRecords() {
		return records;
	}

}
