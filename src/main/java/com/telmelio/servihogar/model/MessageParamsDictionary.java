/*
 * Plain holder of four public values: an int res_id and three strings named body, model and type.
 */
package com.telmelio.servihogar.model;

public class MessageParamsDictionary {

	public int res_id;
	public String body;
	public String model;
	public String type;

}
