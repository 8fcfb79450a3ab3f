package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

/**
 * Result holder typed to ClaimResultRecord for crm.claim reads.
 */
public class ClaimResult extends JSONRPCResult<ClaimResultRecord>
{
}
