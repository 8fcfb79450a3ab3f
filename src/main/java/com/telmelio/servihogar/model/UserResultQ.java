package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

/**
 * Result wrapper whose records are UserResultRecordQ entries.
 */
public class UserResultQ extends JSONRPCResult<UserResultRecordQ> {

}
