/*
 * Specializes JSONRPCResult so that its records are typed as MessageResultRecord.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class MessageResult extends JSONRPCResult<MessageResultRecord> {

}
