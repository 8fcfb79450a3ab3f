/*
 * Receives one lead row from Gson; each field stays the raw JSON value, and LeadModel converts the
 * ones it shows.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

/**
 * One crm.lead row, with the LeadParams fields.
 */
public class LeadResultRecord extends JSONRPCResultRecord {

	/**
	 * Typed Object so that Gson keeps whatever JSON came, whether String, Boolean, Double or List;
	 * a false or a list in place of text does not break parsing.
	 */
	private Object active, name, partner_id, partner_name, phone, mobile, description, date_action,
			priority, contact_name, street, street2, city, zip;

	public Object getName() {
		return name;
	}

	public Object getPartner_id() {
		return partner_id;
	}

	public Object getPartner_name() {
		return partner_name;
	}

	public Object getPhone() {
		return phone;
	}

	public Object getMobile() {
		return mobile;
	}

	public Object getDescription() {
		return description;
	}

	public Object getPriority() {
		return priority;
	}

	public Object getContact_name() {
		return contact_name;
	}

	public Object getStreet() {
		return street;
	}

	public Object getStreet2() {
		return street2;
	}

	public Object getCity() {
		return city;
	}

	public Object getZip() {
		return zip;
	}
}
