/*
 * Specializes JSONRPCResult so that its records are typed as MaintenanceResultRecord.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class MaintenanceResult extends JSONRPCResult<MaintenanceResultRecord> {

}
