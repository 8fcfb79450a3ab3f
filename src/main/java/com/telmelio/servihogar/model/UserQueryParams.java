/*
 * Query params preset with the user model name and five fields to fetch: id, login, partner_id,
 * login_date and now_tz.
 */
package com.telmelio.servihogar.model;

public class UserQueryParams extends AbstractJSONRPCParams {

	public UserQueryParams() {
		super();

		this.setModel("res.users");
		this.setFields(new Object[] { "id", "login", "partner_id",
				"login_date", "now_tz" });
	}

}
