package com.telmelio.android.core.comm.jsonrpc;

import java.util.List;

/**
 * A JSON-RPC 2.0 request and its reply in one object: the request fills params, the reply
 * fills result or error. Gson resolves P and R from the concrete subclass.
 */
public class JSONRPCObject<P extends JSONRPCParams, R, C extends JSONRPCResultRecord> {

	private String jsonrpc;
	private String method;
	private P params;
	private int id;
	private R result;
	private JSONRPCError error;

	public String getJsonrpc() {
		return jsonrpc;
	}

	public void setJsonrpc(final String jsonrpc) {
		this.jsonrpc = jsonrpc;
	}

	public void setMethod(final String method) {
		this.method = method;
	}

	public P getParams() {
		return params;
	}

	public void setParams(final P params) {
		this.params = params;
	}

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public R getResult() {
		return result;
	}

	public JSONRPCError getError() {
		return error;
	}

	/**
	 * The error member of a reply.
	 */
	public static class JSONRPCError {

		private int code;
		private String message;
		private JSONRPCErrorData data;

		public JSONRPCErrorData getData() {
			return data;
		}

	}

	/**
	 * The data of an error; debug holds the server's trace text.
	 */
	public static class JSONRPCErrorData {

		private String name;
		private String message;
		private String debug;
		private List<String> arguments;

		public String getDebug() {
			return debug;
		}

	}

}
