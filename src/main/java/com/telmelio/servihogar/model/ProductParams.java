/*
 * Requests five product.product fields, including name_template and lst_price, sorted by
 * name_template and then by id.
 */
package com.telmelio.servihogar.model;

public class ProductParams extends AbstractJSONRPCParams {

	public ProductParams() {

		setModel("product.product");
		setFields(new Object[] { "id", "name_template", "product_tmpl_id", "default_code", "lst_price" });
		
		setSort("name_template, id");

	}

}
