/*
 * One server row whose name and result stay raw JSON values until InspectionValueModel turns them
 * into text.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class InspectionValueResultRecord extends JSONRPCResultRecord {

	private Object name;
	private Object result;

	public Object getName() {
		return name;
	}

	public Object getResult() {
		return result;
	}
}
