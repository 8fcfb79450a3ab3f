/*
 * Configures a request on model crane.inspection.point.value for the fields id, name and result.
 */
package com.telmelio.servihogar.model;

public class InspectionValueParams extends AbstractJSONRPCParams {

	public InspectionValueParams() {
		setModel("crane.inspection.point.value");
		 setFields(new Object[] { "id", "name", "result"});

	}

}
