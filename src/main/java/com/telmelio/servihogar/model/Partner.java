/*
 * Ties PartnerParams to PartnerResult and PartnerResultRecord, handing the parameters to the
 * superclass.
 */
package com.telmelio.servihogar.model;

public class Partner extends AbstractJSONRPCObject<PartnerParams, PartnerResult, PartnerResultRecord> {

	public Partner(PartnerParams params) {
		super(params);
	}

}
