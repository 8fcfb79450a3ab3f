/*
 * Specializes JSONRPCResult so that its records are typed as PhotoClaimDataManageResultRecord.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class PhotoClaimDataManageResult extends JSONRPCResult<PhotoClaimDataManageResultRecord> {

}
