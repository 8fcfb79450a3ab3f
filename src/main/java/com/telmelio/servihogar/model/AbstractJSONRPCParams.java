package com.telmelio.servihogar.model;

import com.google.gson.Gson;
import com.telmelio.android.core.comm.jsonrpc.JSONRPCParams;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Params of a search_read: the model, the fields to read, the domain, sort and limit (0 means no
 * limit), plus the user's context and session.
 */
public abstract class AbstractJSONRPCParams extends JSONRPCParams {

	private String model;
	private Object[] fields;
	private Object[] domain;
	private String sort;
	private int limit;
	private UserContext context;
	private String session_id;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setFields(Object[] fields) {
		this.fields = fields;
	}

	public void setDomain(Object[] domain) {
		this.domain = domain;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setContext(UserContext context) {
		this.context = context;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	/**
	 * The SHA-1 of the params as JSON, in hex: the same content gives the same text, and it can
	 * end a cache (preferences) name, which allows neither '/' nor more than 255 characters.
	 */
	@Override
	public String toString() {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(new Gson().toJson(this).getBytes(StandardCharsets.UTF_8));
			return String.format("%040x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
