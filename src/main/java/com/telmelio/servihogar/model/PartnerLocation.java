/*
 * Ties PartnerLocationParams to PartnerLocationResult and PartnerLocationResultRecord, handing the
 * parameters to the superclass constructor.
 */
package com.telmelio.servihogar.model;

public class PartnerLocation extends
		AbstractJSONRPCObject<PartnerLocationParams, PartnerLocationResult, PartnerLocationResultRecord> {

	public PartnerLocation(PartnerLocationParams params) {
		super(params);
	}

}
