/*
 * Requests nine sale.order fields, from id and name through note and client_order_ref, and sets no
 * sort or limit here.
 */
package com.telmelio.servihogar.model;

public class OrderParams extends AbstractJSONRPCParams {

	public OrderParams() {

		setModel("sale.order");

		setFields(new Object[] { "id", "name", "create_date", "amount_total", "message_summary", "state", "user_id",
				"note", "client_order_ref" });

	}

}
