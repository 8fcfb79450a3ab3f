/*
 * Binds PartnerLocationManageParams to a Boolean result type and PartnerLocationDataResultRecord
 * records, handing the parameters to the superclass.
 */
package com.telmelio.servihogar.model;

public class PartnerLocationDataManage extends
		AbstractJSONRPCObject<PartnerLocationManageParams, Boolean, PartnerLocationDataResultRecord> {

	public PartnerLocationDataManage(PartnerLocationManageParams params) {
		super(params);
	}

}
