/*
 * Shared base for the request objects below. The constructor stores the params, so each subclass
 * only has to name its params, result and record types.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCObject;
import com.telmelio.android.core.comm.jsonrpc.JSONRPCParams;
import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public abstract class AbstractJSONRPCObject<P extends JSONRPCParams, R, C extends JSONRPCResultRecord> extends JSONRPCObject<P, R, C>
{
    public AbstractJSONRPCObject(P params)
    {
        super();
        setParams(params);
    }
}
