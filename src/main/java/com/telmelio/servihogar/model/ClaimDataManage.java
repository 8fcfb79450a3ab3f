/*
 * Claim request whose result type is Boolean rather than a record list; the constructor only
 * forwards the params.
 */
package com.telmelio.servihogar.model;

public class ClaimDataManage extends AbstractJSONRPCObject<ClaimDataManageParams, Boolean, ClaimDataManageResultRecord>
{

    public ClaimDataManage(ClaimDataManageParams params)
    {
        super(params);
    }
}
