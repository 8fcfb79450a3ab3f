/*
 * Ties OrderLineParams to OrderLineResult and OrderLineResultRecord, handing the parameters to the
 * superclass.
 */
package com.telmelio.servihogar.model;

public class OrderLine extends AbstractJSONRPCObject<OrderLineParams, OrderLineResult, OrderLineResultRecord> {

	public OrderLine(OrderLineParams params) {
		super(params);
	}
}
