/*
 * Holds one partner with every field that PartnerParams requests except id, each reached through a
 * getter and setter. child_ids is an Object[], is_administrador is a Boolean, name is a String,
 * and the rest are untyped Objects.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class PartnerResultRecord extends JSONRPCResultRecord {

	/**
	 * All nine values are untyped Objects and stay null until they are set.
	 */
	private Object keys_number, partner_zone, contact_address, user_id, phone, mobile, fax, email, website;
	/**
	 * The setter keeps the caller's array itself, not a copy; the field is null until setChild_ids
	 * runs.
	 */
	private Object[] child_ids;
	/**
	 * Declared as the Boolean wrapper, so it can hold null as well as true or false. Code that
	 * unboxes it must handle null.
	 */
	private Boolean is_administrador;
	private String name;
	private Object function;
	/**
	 * Both values are untyped, so they keep whatever value the response supplies for them.
	 */
	private Object administrador_id, warning_subjetivo;

	public Object getWarning_subjetivo() {
		return warning_subjetivo;
	}

	public void setWarning_subjetivo(Object _warning_subjetivo) {
		warning_subjetivo = _warning_subjetivo;
	}

	public Object getAdministrador_id() {
		return administrador_id;
	}

	public void setAdministrador_id(Object _administrador_id) {
		administrador_id = _administrador_id;
	}

	public Object getUser_id() {
		return user_id;
	}

	public void setUser_id(Object _user_id) {
		user_id = _user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}

	public Object getPartner_zone() {
		return partner_zone;
	}

	public void setPartner_zone(Object _partner_zone) {
		partner_zone = _partner_zone;
	}

	public Object getKeys_number() {
		return keys_number;
	}

	public void setKeys_number(Object _keys_number) {
		keys_number = _keys_number;
	}

	public Object getContact_address() {
		return contact_address;
	}

	public void setContact_address(Object _contact_address) {
		contact_address = _contact_address;
	}

	public Object getPhone() {
		return phone;
	}

	public void setPhone(Object _phone) {
		phone = _phone;
	}

	public Object getMobile() {
		return mobile;
	}

	public void setMobile(Object _mobile) {
		mobile = _mobile;
	}

	public Object getFax() {
		return fax;
	}

	public void setFax(Object _fax) {
		fax = _fax;
	}

	public Object getEmail() {
		return email;
	}

	public void setEmail(Object _email) {
		email = _email;
	}

	public Object getWebsite() {
		return website;
	}

	public void setWebsite(Object _website) {
		website = _website;
	}

	public Object[] getChild_ids() {
		return child_ids;
	}

	public void setChild_ids(Object[] _child_ids) {
		child_ids = _child_ids;
	}

	public Boolean getIs_administrador() {
		return is_administrador;
	}

	public void setIs_administrador(Boolean _is_administrador) {
		is_administrador = _is_administrador;
	}

	public Object getFunction() {
		return function;
	}

	public void setFunction(Object _function) {
		function = _function;
	}
	
	/**
	 * Unlike every other field here, street2 is public, so code can read or write it directly as
	 * well as through the accessors below.
	 */
	public Object street2;
	
	
	
	public Object getStreet2() {
		return street2;
	}

	public void setStreet2(Object street2) {
		this.street2 = street2;
	}

}
