/*
 * Extends the order record with an array of OrderLineResultRecord lines, so that one record
 * carries an order together with its lines.
 */
package com.telmelio.servihogar.model;

public  class OrderAndLinesResultRecord extends OrderResultRecord {
	
	public OrderAndLinesResultRecord() {
		super();
	}

	private OrderLineResultRecord[] order_lines; 

	public OrderLineResultRecord[] getOrder_lines() {
		return order_lines;
	}

	public void setOrder_lines(OrderLineResultRecord[] _order_lines) {
		order_lines=_order_lines;
	}
}
