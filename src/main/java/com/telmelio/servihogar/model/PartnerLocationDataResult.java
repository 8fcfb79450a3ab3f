/*
 * Specializes JSONRPCResult so that its records are typed as PartnerLocationDataResultRecord.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class PartnerLocationDataResult extends JSONRPCResult<PartnerLocationDataResultRecord> {

}
