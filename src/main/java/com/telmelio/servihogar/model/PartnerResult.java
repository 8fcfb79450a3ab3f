/*
 * Specializes JSONRPCResult so that its records are typed as PartnerResultRecord.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class PartnerResult extends JSONRPCResult<PartnerResultRecord> {

}
