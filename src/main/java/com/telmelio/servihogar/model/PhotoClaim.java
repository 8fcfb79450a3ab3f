/*
 * Ties PhotoClaimParams to PhotoClaimResult and PhotoClaimResultRecord, handing the parameters to
 * the superclass.
 */
package com.telmelio.servihogar.model;

public class PhotoClaim extends AbstractJSONRPCObject<PhotoClaimParams, PhotoClaimResult, PhotoClaimResultRecord> {

	public PhotoClaim(PhotoClaimParams params) {
		super(params);
	}

}
