/*
 * Ties ProductParams to ProductResult and ProductResultRecord, handing the parameters to the
 * superclass.
 */
package com.telmelio.servihogar.model;

public class Product extends AbstractJSONRPCObject<ProductParams, ProductResult, ProductResultRecord> {
	public Product(ProductParams params) {
		super(params);
	}
}
