/*
 * Record type for the checklist data-manage request; it adds nothing to its base.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class ChecklistDataManageResultRecord extends JSONRPCResultRecord
{


}
