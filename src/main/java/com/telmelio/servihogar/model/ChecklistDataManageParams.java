/*
 * Data-manage params preset to the checklist model; they set no field list.
 */
package com.telmelio.servihogar.model;

public class ChecklistDataManageParams extends AbstractJSONRPCDataManageParams
{
    public ChecklistDataManageParams()
    {
        setModel("crane.checklist");
    }
}
