/*
 * Specializes JSONRPCResult so that its records are typed as PhotoClaimResultRecord.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class PhotoClaimResult extends JSONRPCResult<PhotoClaimResultRecord> {

}
