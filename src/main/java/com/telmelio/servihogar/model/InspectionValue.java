/*
 * Binds InspectionValueParams to InspectionValueResult and InspectionValueResultRecord by handing
 * the parameters to the superclass constructor.
 */
package com.telmelio.servihogar.model;

public class InspectionValue extends
		AbstractJSONRPCObject<InspectionValueParams, InspectionValueResult, InspectionValueResultRecord> {

	public InspectionValue(InspectionValueParams params) {
		super(params);
	}

}
