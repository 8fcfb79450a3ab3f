/*
 * Result type whose records are ClaimDataManageResultRecord; it declares no members.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class ClaimDataManageResult extends JSONRPCResult<ClaimDataManageResultRecord>
{
}
