/*
 * Targets model mtic.crm.photoclaim and sets no field list here.
 */
package com.telmelio.servihogar.model;

public class PhotoClaimDataManageParams extends AbstractJSONRPCDataManageParams {

	public PhotoClaimDataManageParams() {
		setModel("mtic.crm.photoclaim");

	}

}
