/*
 * GsonFactory that returns a new Gson with default settings on every call.
 */
package com.telmelio.android.core.comm;

import com.google.gson.Gson;

@Deprecated
public class DefaultGsonFactory implements GsonFactory {

	@Override
	public Gson newInstance() {
		return new Gson();
	}

}
