package com.telmelio.android.core.comm.jsonrpc;

import java.util.List;

/**
 * A search result: the records read.
 */
public class JSONRPCResult<C extends JSONRPCResultRecord> {

	private List<C> records;

	public List<C> getRecords() {
		return records;
	}

}
