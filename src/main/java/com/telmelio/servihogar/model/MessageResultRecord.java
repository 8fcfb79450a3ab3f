/*
 * Holds the six values that MessageParams requests, all as untyped Objects. The accessors for
 * record_name, notification_ids and res_id use lowercase names such as getrecord_name rather than
 * the getModel style that the others follow.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class MessageResultRecord extends JSONRPCResultRecord {

/**
 * All six fields start out null and stay null until their setter is called.
 */
private Object subject, date, res_id, record_name,notification_ids, model;

public Object getSubject() {
	return subject;
}
public void setSubject(Object subject) {
	this.subject = subject;
}
public Object getDate() {
	return date;
}
public void setDate(Object date) {
	this.date = date;
}
public void setrecord_name(Object _record_name) {
	record_name = _record_name;
}
public Object getrecord_name() {
	return record_name;
}

public void setnotification_ids(Object _notification_ids) {
	notification_ids = _notification_ids;
}
public Object getnotification_ids() {
	return notification_ids;
}

public Object getModel()
{
	return model;
	}

public void setModel(Object _model)
{
	model=_model;
	}
public Object getres_id()
{
	return res_id;
	}

public void setres_id(Object _res_id)
{
	res_id=_res_id;
	}


}
