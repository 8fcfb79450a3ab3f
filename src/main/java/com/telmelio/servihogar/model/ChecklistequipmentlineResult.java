/*
 * Result type whose records are ChecklistequipmentlineResultRecord; it declares no members of its
 * own.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class ChecklistequipmentlineResult extends JSONRPCResult<ChecklistequipmentlineResultRecord>
{
}
