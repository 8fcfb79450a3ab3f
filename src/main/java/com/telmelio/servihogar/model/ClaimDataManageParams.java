/*
 * Data-manage params preset to the claim model; they set no field list.
 */
package com.telmelio.servihogar.model;

public class ClaimDataManageParams extends AbstractJSONRPCDataManageParams
{
    public ClaimDataManageParams()
    {
        setModel("crm.claim");
    }
}
