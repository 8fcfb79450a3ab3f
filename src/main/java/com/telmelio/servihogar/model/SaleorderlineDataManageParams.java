/*
 * Data-manage params for order lines, preset in the constructor with a model name.
 */
package com.telmelio.servihogar.model;

public class SaleorderlineDataManageParams extends AbstractJSONRPCDataManageParams {

	// constructor
	public SaleorderlineDataManageParams() {
		super();

		setModel("sale.order");

	}
}
