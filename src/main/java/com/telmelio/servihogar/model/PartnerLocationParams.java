/*
 * Requests id, name, coord_lat and coord_long from model res.partner.locationsgooglemap.
 */
package com.telmelio.servihogar.model;

public class PartnerLocationParams extends AbstractJSONRPCParams {

	public PartnerLocationParams() {

		setModel("res.partner.locationsgooglemap");
		setFields(new Object[] { "id", "name", "coord_lat", "coord_long" });

	}
}
