/*
 * Pairs ChecklistequipmentParams with the checklist equipment result and record types; the
 * constructor only forwards the params.
 */
package com.telmelio.servihogar.model;

public class Checklistequipment extends AbstractJSONRPCObject<ChecklistequipmentParams, ChecklistequipmentResult, ChecklistequipmentResultRecord>
{
    public Checklistequipment(ChecklistequipmentParams params)
    {
        super(params);
    }
}
