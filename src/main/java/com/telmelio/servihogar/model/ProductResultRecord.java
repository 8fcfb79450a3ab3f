/*
 * Holds one product record from a JSON-RPC result as four untyped fields, each with a plain getter
 * and setter.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class ProductResultRecord extends JSONRPCResultRecord {

	/**
	 * Fields are typed Object, so nothing is converted here; readers must check the runtime type
	 * before casting any of them.
	 */
	Object name_template;
	Object product_tmpl_id;
	Object default_code;
	Object lst_price;

	public Object getName_template() {
		return name_template;
	}

	public void setName_template(Object name_template) {
		this.name_template = name_template;
	}

	public Object getProduct_tmpl_id() {
		return product_tmpl_id;
	}

	public void setProduct_tmpl_id(Object product_tmpl_id) {
		this.product_tmpl_id = product_tmpl_id;
	}

	public Object getDefault_code() {
		return default_code;
	}

	public void setDefault_code(Object default_code) {
		this.default_code = default_code;
	}

	public Object getLst_price() {
		return lst_price;
	}

	public void setLst_price(Object lst_price) {
		this.lst_price = lst_price;
	}

}
