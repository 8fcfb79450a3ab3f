/*
 * Base for UI models whose id comes from a JSON-RPC result record, or is 0 when built from a
 * description.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;
import com.telmelio.android.core.model.AbstractModel;

public abstract class AbstractUIModel extends AbstractModel {

	/**
	 * The description argument is not stored; only the id is set, to 0.
	 */
	public AbstractUIModel(String description) {
		setId(0);
	}

	public AbstractUIModel(JSONRPCResultRecord jsonrpcResultRecord) {
		setId(jsonrpcResultRecord.getId());
	}
}
