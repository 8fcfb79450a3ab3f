/*
 * Requests six mail.message fields, including model and res_id, and passes 1000 to setLimit.
 */
package com.telmelio.servihogar.model;

public class MessageParams extends AbstractJSONRPCParams {

	public MessageParams() {
		setModel("mail.message");
		setFields(new Object[] {"subject", "date", "record_name","notification_ids", "model", "res_id"});
		setLimit(1000);


	}
}
