/*
 * Record type for the claim data-manage request; it adds nothing to its base.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class ClaimDataManageResultRecord extends JSONRPCResultRecord
{


}
