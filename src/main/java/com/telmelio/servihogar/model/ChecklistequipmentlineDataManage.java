/*
 * Checklist line request whose result type is Boolean rather than a record list; the constructor
 * only forwards the params to the base.
 */
package com.telmelio.servihogar.model;

public class ChecklistequipmentlineDataManage extends AbstractJSONRPCObject<ChecklistequipmentlineDataManageParams, Boolean, ChecklistequipmentlineDataManageResultRecord>
{
    public ChecklistequipmentlineDataManage(ChecklistequipmentlineDataManageParams params)
    {
        super(params);
    }
}
