/*
 * Data-manage params preset in the constructor with the model name the request targets.
 */
package com.telmelio.servihogar.model;

public class SaleorderDataManageParams extends AbstractJSONRPCDataManageParams {

	// constructor
	public SaleorderDataManageParams() {
		super();

		setModel("sale.order");

	}
}
