/*
 * Requests id, name, product_uom, sequence, price_unit and product_uom_qty from sale.order.line,
 * sorted by create_date ascending.
 */
package com.telmelio.servihogar.model;

public class OrderLineParams extends AbstractJSONRPCParams {

	public OrderLineParams() {

		setModel("sale.order.line");
		setFields(new Object[] { "id", "name", "product_uom", "sequence", "price_unit", "product_uom_qty" });
		
		setSort("create_date asc");

	}

}
