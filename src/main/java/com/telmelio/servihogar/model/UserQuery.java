package com.telmelio.servihogar.model;

/**
 * Query call reading res.users records into UserQueryResult and UserQueryResultRecord.
 */
public class UserQuery extends
		AbstractJSONRPCObject<UserQueryParams, UserQueryResult, UserQueryResultRecord> {

	public UserQuery(UserQueryParams userParams) {
		super(userParams);
	}

}
