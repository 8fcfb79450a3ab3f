/*
 * Data-manage params preset to the checklist equipment model; they set no field list.
 */
package com.telmelio.servihogar.model;

public class ChecklistequipmentDataManageParams extends AbstractJSONRPCDataManageParams
{
    public ChecklistequipmentDataManageParams()
    {
        setModel("crane.checklist.equipment");
    }
}
