/*
 * Specializes JSONRPCResult so that its records are typed as OrderResultRecord.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class OrderResult extends JSONRPCResult<OrderResultRecord> {

}
