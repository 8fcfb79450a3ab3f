/*
 * Specializes JSONRPCResult so that its records are typed as PartnerLocationResultRecord.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class PartnerLocationResult extends JSONRPCResult<PartnerLocationResultRecord> {

}
