/*
 * Targets model res.partner.locationsgooglemap and sets no field list here.
 */
package com.telmelio.servihogar.model;

public class PartnerLocationManageParams extends AbstractJSONRPCDataManageParams {

	public PartnerLocationManageParams() {
		setModel("res.partner.locationsgooglemap");

	}

}
