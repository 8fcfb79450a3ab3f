/*
 * Request object whose result type is Integer rather than a record list; the constructor only
 * forwards the params.
 */
package com.telmelio.servihogar.model;

public class FunctionDataManage extends AbstractJSONRPCObject<FunctionDataManageParams, Integer, FunctionDataManageResultRecord>
{

    public FunctionDataManage(FunctionDataManageParams params)
    {
        super(params);
    }
}
