/*
 * Pairs ClaimParams with the claim result and record types; it adds no behaviour of its own.
 */
package com.telmelio.servihogar.model;

public class Claim extends AbstractJSONRPCObject<ClaimParams, ClaimResult, ClaimResultRecord>
{

    public Claim(ClaimParams params)
    {
        super(params);
    }
}
