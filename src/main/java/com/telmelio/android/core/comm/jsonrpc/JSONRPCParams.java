/*
 * Empty abstract base for JSON-RPC parameter types; it declares no members.
 */
package com.telmelio.android.core.comm.jsonrpc;

public abstract class JSONRPCParams {

}
