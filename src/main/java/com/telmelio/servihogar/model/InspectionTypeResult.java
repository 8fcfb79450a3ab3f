/*
 * Result type whose records are InspectionTypeResultRecord; it declares no members of its own.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class InspectionTypeResult extends JSONRPCResult<InspectionTypeResultRecord>
{
}
