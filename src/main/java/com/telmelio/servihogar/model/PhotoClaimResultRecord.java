/*
 * Holds one photo claim's claim_id, descripcion, nombre and imagen as package-private untyped
 * Objects, with a getter and setter each. imagen appears only in the field list of the
 * PhotoClaimParams constructor that takes an int.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class PhotoClaimResultRecord extends JSONRPCResultRecord {
	
	
	Object claim_id,descripcion,imagen;
	Object nombre;
	
	public Object getClaim_id() {
		return claim_id;
	}
	public void setClaim_id(Object claim_id) {
		this.claim_id = claim_id;
	}
	public Object getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(Object descripcion) {
		this.descripcion = descripcion;
	}
	public Object getNombre() {
		return nombre;
	}
	public void setNombre(Object nombre) {
		this.nombre = nombre;
	}
	public Object getImagen() {
		return imagen;
	}
	public void setImagen(Object imagen) {
		this.imagen = imagen;
	}
	
	

}
