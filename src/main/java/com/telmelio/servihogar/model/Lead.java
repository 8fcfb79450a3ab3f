/*
 * Ties LeadParams to LeadResult and LeadResultRecord, handing the parameters to the superclass.
 */
package com.telmelio.servihogar.model;

public class Lead extends AbstractJSONRPCObject<LeadParams, LeadResult, LeadResultRecord> {

	public Lead(LeadParams params) {
		super(params);
	}

}
