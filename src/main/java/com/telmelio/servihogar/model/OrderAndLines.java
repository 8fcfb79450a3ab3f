/*
 * Binds OrderAndLinesParams to a String[][] result type and OrderAndLinesResultRecord records,
 * handing the parameters to the superclass.
 */
package com.telmelio.servihogar.model;

public class OrderAndLines extends AbstractJSONRPCObject<OrderAndLinesParams, String[][], OrderAndLinesResultRecord> {

	public OrderAndLines(OrderAndLinesParams params) {
		super(params);
	}

}
