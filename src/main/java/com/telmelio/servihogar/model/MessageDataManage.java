/*
 * Binds MessageDataManageParams to an Integer result type and MessageDataManageResultRecord
 * records, handing the parameters to the superclass.
 */
package com.telmelio.servihogar.model;

public class MessageDataManage extends
		AbstractJSONRPCObject<MessageDataManageParams, Integer, MessageDataManageResultRecord> {

	public MessageDataManage(MessageDataManageParams params) {
		super(params);
	}

}
