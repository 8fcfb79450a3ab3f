/*
 * Typed JSON-RPC result whose records are ProductResultRecord instances.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class ProductResult extends
		JSONRPCResult<ProductResultRecord> {

}
