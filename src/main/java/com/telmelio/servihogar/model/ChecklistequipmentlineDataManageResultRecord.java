/*
 * Record type for the checklist line data-manage request; it declares no members.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class ChecklistequipmentlineDataManageResultRecord extends JSONRPCResultRecord
{


}
