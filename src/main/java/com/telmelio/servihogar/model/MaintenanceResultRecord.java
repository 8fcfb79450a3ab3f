/*
 * Holds one record's six values as untyped Objects, with a getter and setter each. Whatever value
 * type the response supplies for name, partner_id, state, date, date_start or description is kept
 * as it comes.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class MaintenanceResultRecord extends JSONRPCResultRecord {
	
	
	/**
	 * Each of these names also appears in the field list that MaintenanceParams requests.
	 */
	Object name;
	Object partner_id;
	Object state;
	Object date;
	Object date_start;
	Object description;
			

	public Object getDescription() {
		return description;
	}

	public void setDescription(Object description) {
		this.description = description;
	}

	public Object getDate() {
		return date;
	}

	public void setDate(Object date) {
		this.date = date;
	}

	public Object getDate_start() {
		return date_start;
	}

	public void setDate_start(Object date_start) {
		this.date_start = date_start;
	}

	public Object getName() {
		return name;
	}

	public void setName(Object name) {
		this.name = name;
	}

	public Object getPartner_id() {
		return partner_id;
	}

	public void setPartner_id(Object partner_id) {
		this.partner_id = partner_id;
	}

	
	public Object getState() {
		return state;
	}

	public void setState(Object state) {
		this.state = state;
	}

	

}
