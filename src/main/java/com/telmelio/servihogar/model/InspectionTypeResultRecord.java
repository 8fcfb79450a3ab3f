/*
 * Holds one result record with three untyped values, name, extra_val1 and value_line_ids, each
 * with a plain getter and setter. The fields are package-private, so classes in this package can
 * also read them directly.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class InspectionTypeResultRecord extends JSONRPCResultRecord{
	
	Object name;
	Object extra_val1;
	Object value_line_ids;
	
		


	public Object getValue_line_ids() {
		return value_line_ids;
	}

	public void setValue_line_ids(Object value_line_ids) {
		this.value_line_ids = value_line_ids;
	}

	public Object getName() {
		return name;
	}

	public void setName(Object name) {
		this.name = name;
	}

	public Object getExtra_val1() {
		return extra_val1;
	}

	public void setExtra_val1(Object extra_val1) {
		this.extra_val1 = extra_val1;
	}
	
}
