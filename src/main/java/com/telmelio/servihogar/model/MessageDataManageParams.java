/*
 * Targets model mail.message and sets no field list, sort or limit here.
 */
package com.telmelio.servihogar.model;

public class MessageDataManageParams extends AbstractJSONRPCDataManageParams {

	public MessageDataManageParams() {
		setModel("mail.message");

	}

}
