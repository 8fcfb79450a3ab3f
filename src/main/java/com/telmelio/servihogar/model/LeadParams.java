/*
 * Configures a request on model crm.lead that lists contact, address and action fields, with
 * results sorted by ascending id.
 */
package com.telmelio.servihogar.model;

public class LeadParams extends AbstractJSONRPCParams {

	public LeadParams() {

		setModel("crm.lead");
		setFields(new Object[] { "id", "active", "name", "partner_id", "partner_name", "phone", "mobile",
				"description", "date_action", "active", "priority", "contact_name", "street", "street2", "city",
				"zip" });
		setSort("id ASC");

	}
}
