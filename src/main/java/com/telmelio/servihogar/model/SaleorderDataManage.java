/*
 * Binds sale-order data-manage params to an Integer result and SaleorderDataManageResultRecord
 * records through AbstractJSONRPCObject.
 */
package com.telmelio.servihogar.model;

public class SaleorderDataManage
		extends
		AbstractJSONRPCObject<SaleorderDataManageParams, Integer, SaleorderDataManageResultRecord> {

	// constructor

	public SaleorderDataManage(
			SaleorderDataManageParams saleorderDataManageParams) {
		super(saleorderDataManageParams);
	}
}
