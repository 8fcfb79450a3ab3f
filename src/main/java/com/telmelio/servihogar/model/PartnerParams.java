/*
 * Requests seventeen res.partner fields covering contact data, child_ids, administrador_id,
 * warning_subjetivo and street2, and sets no sort or limit here.
 */
package com.telmelio.servihogar.model;

public class PartnerParams extends AbstractJSONRPCParams {

	public PartnerParams() {

		setModel("res.partner");
		setFields(new Object[] { "id", "keys_number", "partner_zone", "contact_address", "email", "website", "phone",
				"mobile", "fax", "child_ids", "name", "is_administrador", "function", "administrador_id", "user_id",
				"warning_subjetivo", "street2" });

	}
}
