/*
 * Binds order-line data-manage params to an Integer result and SaleorderlineDataManageResultRecord
 * records through AbstractJSONRPCObject.
 */
package com.telmelio.servihogar.model;

public class SaleorderlineDataManage
		extends
		AbstractJSONRPCObject<SaleorderlineDataManageParams, Integer, SaleorderlineDataManageResultRecord> {

	// constructor

	public SaleorderlineDataManage(
			SaleorderlineDataManageParams saleorderlineDataManageParams) {
		super(saleorderlineDataManageParams);
	}
}
