/*
 * Result type whose records are EmployeeResultRecord; it declares no members of its own.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class EmployeeResult extends JSONRPCResult<EmployeeResultRecord>
{
}
