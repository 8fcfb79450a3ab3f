/*
 * Specializes JSONRPCResult so that its records are typed as OrderAndLinesResultRecord.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class OrderAndLinesResult extends JSONRPCResult<OrderAndLinesResultRecord> {
	
}
