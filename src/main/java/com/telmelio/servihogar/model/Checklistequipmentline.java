/*
 * Pairs ChecklistequipmentlineParams with the checklist line result and record types; the
 * constructor only passes the params through.
 */
package com.telmelio.servihogar.model;

public class Checklistequipmentline extends AbstractJSONRPCObject<ChecklistequipmentlineParams, ChecklistequipmentlineResult, ChecklistequipmentlineResultRecord>
{
    public Checklistequipmentline(ChecklistequipmentlineParams params)
    {
        super(params);
    }
}
