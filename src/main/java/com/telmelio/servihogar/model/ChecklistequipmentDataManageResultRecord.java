/*
 * Record type for the checklist equipment data-manage request; it declares no members.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class ChecklistequipmentDataManageResultRecord extends JSONRPCResultRecord
{
}
