/*
 * Checklist equipment request whose result type is Boolean instead of records; the constructor
 * only hands the params to the base.
 */
package com.telmelio.servihogar.model;

public class ChecklistequipmentDataManage extends AbstractJSONRPCObject<ChecklistequipmentDataManageParams, Boolean, ChecklistequipmentDataManageResultRecord>
{
    public ChecklistequipmentDataManage(ChecklistequipmentDataManageParams params)
    {
        super(params);
    }
}
