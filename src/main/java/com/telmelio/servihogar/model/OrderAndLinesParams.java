/*
 * Targets sale.order through method app_get_sale_orders_and_lines and sets no field list.
 */
package com.telmelio.servihogar.model;

public class OrderAndLinesParams extends AbstractJSONRPCDataManageParams {

	public OrderAndLinesParams() {

		setModel("sale.order");
		setMethod("app_get_sale_orders_and_lines");

	}

}
