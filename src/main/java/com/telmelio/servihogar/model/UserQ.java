package com.telmelio.servihogar.model;

/**
 * Query call reading res.users records into UserResultQ and UserResultRecordQ.
 */
public class UserQ extends
		AbstractJSONRPCObject<UserParamsQ, UserResultQ, UserResultRecordQ> {

	public UserQ(UserParamsQ userParams) {
		super(userParams);
	}

}
