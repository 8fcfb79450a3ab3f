package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

/**
 * One ir.attachment row; datas (the Base64 contents) only comes with AttachmentParams(int).
 */
public class AttachmentResultRecord extends JSONRPCResultRecord {

	private Object datas_fname;
	private Object name;
	private Object datas;

	public Object getDatas_fname() {
		return datas_fname;
	}

	public Object getName() {
		return name;
	}

	public Object getDatas() {
		return datas;
	}
}
