package com.telmelio.servihogar.model;

/**
 * Params of a call_kw: the method (default "write"), its positional args and the kwargs holding
 * the context.
 */
public abstract class AbstractJSONRPCDataManageParams extends AbstractJSONRPCParams {

	private String method = "write";
	private Object[] args;
	private JSONRPCDataManageKwargsParams kwargs;

	public void setMethod(String method) {
		this.method = method;
	}

	public void setArgs(Object[] args) {
		this.args = args;
	}

	public void setKwargs(JSONRPCDataManageKwargsParams kwargs) {
		this.kwargs = kwargs;
	}
}
