/*
 * Holds one order line, with each value reached through its own getter and setter. The name is
 * typed String, while price_unit, sequence, product_uom_qty and product_uom stay untyped Objects.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class OrderLineResultRecord extends JSONRPCResultRecord {
	
	private Object price_unit,sequence,product_uom_qty,product_uom  ;
	/**
	 * Unlike the other four values this one is a String, so the setter accepts only string names.
	 */
	private String name;
	
	public Object getPrice_unit() {
		return price_unit;
	}
	public void setPrice_unit(Object _price_unit) {
		price_unit = _price_unit;
	}
	public String getName() {
		return name;
	}
	public void setName(String _name) {
		name = _name;
	}
	public Object getProduct_uom() {
		return product_uom;
	}
	public void setProduct_uom(Object _product_uom) {
		product_uom = _product_uom;
	}
	
	public Object getSequence() {
		return sequence;
	}
	public void setSequence(Object _sequence) {
		sequence = _sequence;
	}
	public Object getProduct_uom_qty() {
		return product_uom_qty;
	}
	public void setProduct_uom_qty(Object _product_uom_qty) {
		product_uom_qty = _product_uom_qty;
	}
	
}
