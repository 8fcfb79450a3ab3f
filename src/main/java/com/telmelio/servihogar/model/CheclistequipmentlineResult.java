package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

/**
 * Result holder typed to ChecklistequipmentResultRecord, the equipment record type.
 */
public class CheclistequipmentlineResult extends JSONRPCResult<ChecklistequipmentResultRecord>
{
}
