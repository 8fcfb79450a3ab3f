/*
 * Specializes JSONRPCResult so that its records are typed as LeadResultRecord.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class LeadResult extends JSONRPCResult<LeadResultRecord> {

}
