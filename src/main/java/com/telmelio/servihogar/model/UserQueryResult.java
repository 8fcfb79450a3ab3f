package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

/**
 * Result wrapper whose records are UserQueryResultRecord entries.
 */
public class UserQueryResult extends JSONRPCResult<UserQueryResultRecord> {

}
