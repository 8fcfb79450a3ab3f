/*
 * Requests state, name, description, partner_id, date_start and date from model
 * account.analytic.account, sorted by ascending id.
 */
package com.telmelio.servihogar.model;

public class MaintenanceParams extends AbstractJSONRPCParams {

	public MaintenanceParams() {

		setModel("account.analytic.account");
		setFields(new Object[] { "id", "state", "name", "description", "partner_id", "date_start", "date" });
		setSort("id ASC");

	}
}
