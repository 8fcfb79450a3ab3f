/*
 * Converts an order result record into a display model, filling each field only when the record
 * value has the expected type. Fields that fail the check stay null. The name prefers the record's
 * name and falls back to its numero value. The salesman is the second element of the user_id
 * array.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.OrderResultRecord;

public class OrderModel extends AbstractUIModel {
	private String name;
	private String created;
	/**
	 * Stays null rather than 0 when the record has no Double total, so callers must handle null
	 * before formatting or arithmetic.
	 */
	private Double amountTotal;
	private String messageSummary;
	private String state;
	private String salesman;
	private String note;
	private String reference;
	
	public OrderModel(OrderResultRecord result) {
		//recoge los atributos del padre clase abstract
		super(result);
		
		// instanceof is false for null, so a null name falls through to numero, and if neither is
		// a String the name stays null.
		if ( result.getName() instanceof String){
			setName(result.getName());
		}else if ( result.getNumero() instanceof String){
			setName((String)result.getNumero());
		}
		// The creation date is kept as the raw string from the record, with no parsing.
		if (result.getCreate_date() instanceof String)
			setCreated((String)result.getCreate_date());
		if (result.getAmount_total() instanceof Double)
			setAmountTotal((Double)result.getAmount_total());
		if (result.getMessage_summary() instanceof String)
			setMessageSummary((String)result.getMessage_summary());
		if (result.getState() instanceof String)
			setState((String)result.getState());
		// The length check avoids an index error on a one-element array, and a null array or
		// non-String element leaves salesman null.
		if (result.getUser_id() != null && result.getUser_id().length > 1 && result.getUser_id()[1] instanceof String)
			setSalesman((String)result.getUser_id()[1]);
		if (result.getNote() instanceof String)
			setNote((String)result.getNote());
		if (result.getClient_order_ref() instanceof String)
			setReference((String)result.getClient_order_ref());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public Double getAmountTotal() {
		return amountTotal;
	}

	public void setAmountTotal(Double amountTotal) {
		this.amountTotal = amountTotal;
	}

	public String getMessageSummary() {
		return messageSummary;
	}

	public void setMessageSummary(String messageSummary) {
		this.messageSummary = messageSummary;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSalesman() {
		return salesman;
	}

	public void setSalesman(String salesman) {
		this.salesman = salesman;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
