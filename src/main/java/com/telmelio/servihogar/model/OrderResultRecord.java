/*
 * Holds one sale order, with each value reached through a getter and setter. The name is a String,
 * user_id is an Object[], and seven other values are untyped Objects. OrderAndLinesResultRecord
 * extends this class to add the order lines.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class OrderResultRecord extends JSONRPCResultRecord {

	

	private String name;
	/**
	 * numero is not among the fields that OrderParams requests.
	 */
	private Object numero;
	private Object create_date, amount_total, message_summary, state, note,client_order_ref;
	/**
	 * user_id is an array here, unlike user_id in PartnerResultRecord, which is a single Object.
	 */
	private Object[] user_id;
	
	
	
	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}

	public Object getNumero() {
		return numero;
	}

	public void setNumero(Object _numero) {
		numero = _numero;
	}

	public Object getCreate_date() {
		return create_date;
	}

	public void setCreate_date(Object _create_date) {
			create_date = _create_date;
	}

	public Object getAmount_total() {
		return amount_total;
	}

	public void setAmount_total(Object _amount_total) {
		amount_total = _amount_total;
	}

	public Object getMessage_summary() {
		return message_summary;
	}

	public void setMessage_summary(Object _message_summary) {
		message_summary = _message_summary;
	}

	public Object getState() {
		return state;
	}

	public void setState(Object _state) {
		state = _state;
	}

	public Object[] getUser_id() {
		return user_id;
	}

	/**
	 * Stores the given array itself, not a copy.
	 */
	public void setUser_id(Object[] _user_id) {
		user_id = _user_id;
	}

	public Object getNote() {
		return note;
	}

	public void setNote(Object _note) {
		note = _note;
	}
	
	public Object getClient_order_ref() {
		return client_order_ref;
	}

	public void setClient_order_ref(Object _client_order_ref) {
		client_order_ref = _client_order_ref;
	}



}
