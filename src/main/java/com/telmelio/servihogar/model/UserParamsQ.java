package com.telmelio.servihogar.model;

public class UserParamsQ extends AbstractJSONRPCParams {

	public UserParamsQ() {
		super();

		this.setModel("res.users");
		// Only these five fields are requested from res.users on each read.
		this.setFields(new Object[] { "id", "login", "partner_id",
				"login_date", "now_tz" });
	}

}
