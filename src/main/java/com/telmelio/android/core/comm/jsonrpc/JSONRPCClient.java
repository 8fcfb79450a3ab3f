/*
 * JSON-RPC client built on JSONClient's post. post stamps the request with a random id, version
 * "2.0" and method "call", then sends it through the superclass. It checks that the reply carries
 * the same id and turns a "Session expire" debug message into UnauthorizedException. get always
 * throws IllegalStateException.
 */
package com.telmelio.android.core.comm.jsonrpc;

import android.util.Log;

import com.telmelio.android.core.comm.GsonFactory;
import com.telmelio.android.core.comm.JSONClient;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;

import java.util.Random;

public class JSONRPCClient extends JSONClient {

    private static final String JSONRPC_VERSION = "2.0";
    private static final String DEFAULT_METHOD = "call";
    private static final String TAG = "JSONRPCClient";
    private static final int MAX_CALL_ID = 1000;

    public JSONRPCClient() {
	super();
    }

    public JSONRPCClient(final GsonFactory factory) {
	super(factory);
    }

    public JSONRPCClient(final boolean gzipEnabled) {
	super(gzipEnabled);
    }

    public JSONRPCClient(final GsonFactory factory, final boolean gzipEnabled) {
	super(factory, gzipEnabled);
    }

    @Override
    public <T> T get(final String path, final Class<T> resultClass) throws ResourceNotFoundException, UnauthorizedException {
	Log.w(TAG,
	      "Calling to get method in the JSONRPCClient where is not valid opearation, throwing an exception.");
	throw new IllegalStateException("Get operation is not a valid JSONRPC client");
    }

    /**
     * For the moment we force the input request to be JSONRPCObject
     */
    @Override
    public <T> T post(final String path, final Class<T> result, final T input) throws ResourceNotFoundException, UnauthorizedException {
	if (JSONRPCObject.class.isInstance(input) == false) {
	    Log.e(TAG,
		  "Input data does not inheritance from JSONRPCObject class as it unpects, throwing an exception");
	    throw new IllegalStateException("Input data does not inheritance from JSONRPCObject class as expected");
	}
	final Random r = new Random();
	// The id is in the range 0 to 999 and is the only value used to match the reply to this
	// request.
	final int id = r.nextInt(MAX_CALL_ID);
	// lets prepare the call:
	((JSONRPCObject) input).setId(id);
	((JSONRPCObject) input).setJsonrpc(JSONRPC_VERSION);
	((JSONRPCObject) input).setMethod(DEFAULT_METHOD);

	// The reply is cast to JSONRPCObject below, so the result class must extend it as well.
	final T returnValue = super.post(path, result, input);
	// A different id means the reply does not answer this request, so it is rejected with
	// IllegalStateException instead of being returned.
	if (id != ((JSONRPCObject) returnValue).getId()) {
	    Log.e(TAG,
		  "Sent call Id is different than received call Id, thwoing an exception cause unexpected error.");
	    throw new IllegalStateException("Sent call Id and returned call Id are different, this is an unexpected behaviour.");
	}
	// Each level is null-checked, so a reply missing its error, data or debug part skips this
	// test; a debug text such as "Session expired" contains the substring and triggers it.
	if (((JSONRPCObject) returnValue).getError() != null
		&& ((JSONRPCObject) returnValue).getError().getData() != null
		&& ((JSONRPCObject) returnValue).getError().getData().getDebug() != null
		&& ((JSONRPCObject) returnValue).getError().getData().getDebug().contains("Session expire")) {
	    throw new UnauthorizedException("Session has experied");
	}

	return returnValue;
    }

}
