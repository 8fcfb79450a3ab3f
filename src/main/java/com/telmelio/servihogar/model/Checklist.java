/*
 * Pairs ChecklistParams with the checklist result and record types; it adds no behaviour of its
 * own.
 */
package com.telmelio.servihogar.model;

public class Checklist extends AbstractJSONRPCObject<ChecklistParams, ChecklistResult, ChecklistResultRecord>
{
    public Checklist(ChecklistParams params)
    {
        super(params);
    }
}
