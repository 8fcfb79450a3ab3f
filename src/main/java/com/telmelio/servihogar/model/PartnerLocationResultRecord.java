/*
 * Holds one location's name, coord_lat and coord_long as untyped Objects, each with a getter and
 * setter. Callers must cast or convert the coordinates themselves before using them as numbers.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class PartnerLocationResultRecord extends JSONRPCResultRecord {
	
	private Object name;
	private Object coord_lat;
	private Object coord_long;
	public Object getName() {
		return name;
	}
	public void setName(Object _name) {
		name = _name;
	}
	public Object getCoord_lat() {
		return coord_lat;
	}
	public void setCoord_lat(Object _coord_lat) {
		coord_lat = _coord_lat;
	}
	public Object getCoord_long() {
		return coord_long;
	}
	public void setCoord_long(Object _coord_long) {
		coord_long = _coord_long;
	}

}
