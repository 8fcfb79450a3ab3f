/*
 * Data-manage params preset to the checklist line model; they set no field list.
 */
package com.telmelio.servihogar.model;

public class ChecklistequipmentlineDataManageParams extends AbstractJSONRPCDataManageParams
{
    public ChecklistequipmentlineDataManageParams()
    {
        setModel("crane.checklist.line");
    }
}
