/*
 * Ties OrderParams to OrderResult and OrderResultRecord, handing the parameters to the superclass.
 */
package com.telmelio.servihogar.model;

public class Order extends AbstractJSONRPCObject<OrderParams, OrderResult, OrderResultRecord> {

	public Order(OrderParams params) {
		super(params);
	}
}
