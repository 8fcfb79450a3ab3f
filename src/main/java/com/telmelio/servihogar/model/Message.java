/*
 * Ties MessageParams to MessageResult and MessageResultRecord, handing the parameters to the
 * superclass.
 */
package com.telmelio.servihogar.model;

public class Message extends AbstractJSONRPCObject<MessageParams, MessageResult, MessageResultRecord> {

	public Message(MessageParams params) {
		super(params);
	}

}
