/*
 * Ties MaintenanceParams to MaintenanceResult and MaintenanceResultRecord, handing the parameters
 * to the superclass.
 */
package com.telmelio.servihogar.model;

public class Maintenance extends
		AbstractJSONRPCObject<MaintenanceParams, MaintenanceResult, MaintenanceResultRecord> {

	public Maintenance(MaintenanceParams params) {
		super(params);
	}

}
