/*
 * Adds no members to JSONRPCResultRecord; it only names the record type for location data
 * management.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class PartnerLocationDataResultRecord extends JSONRPCResultRecord {

}
