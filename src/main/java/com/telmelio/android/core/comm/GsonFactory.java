/*
 * Supplies Gson instances; JSONRPCClient accepts one and passes it to its superclass.
 */
package com.telmelio.android.core.comm;

import com.google.gson.Gson;

@Deprecated
public interface GsonFactory {
    public Gson newInstance();
}
