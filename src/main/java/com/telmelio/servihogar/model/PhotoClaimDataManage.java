/*
 * Binds PhotoClaimDataManageParams to a Boolean result type and PhotoClaimDataManageResultRecord
 * records, handing the parameters to the superclass.
 */
package com.telmelio.servihogar.model;

public class PhotoClaimDataManage extends
		AbstractJSONRPCObject<PhotoClaimDataManageParams, Boolean, PhotoClaimDataManageResultRecord> {

	public PhotoClaimDataManage(PhotoClaimDataManageParams params) {
		super(params);
	}

}
