/*
 * Result type whose records are ChecklistequipmentResultRecord; it declares no members of its own.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class ChecklistequipmentResult extends JSONRPCResult<ChecklistequipmentResultRecord>
{
}
