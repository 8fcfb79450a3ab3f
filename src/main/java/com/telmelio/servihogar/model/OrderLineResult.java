/*
 * Specializes JSONRPCResult so that its records are typed as OrderLineResultRecord.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class OrderLineResult extends JSONRPCResult<OrderLineResultRecord> {

}
