/*
 * Specializes JSONRPCResult so that its records are typed as InspectionValueResultRecord.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResult;

public class InspectionValueResult extends JSONRPCResult<InspectionValueResultRecord> {

}
