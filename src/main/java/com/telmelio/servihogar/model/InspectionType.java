/*
 * Pairs InspectionTypeParams with the inspection type result and record types; it only forwards
 * the params.
 */
package com.telmelio.servihogar.model;

public class InspectionType extends AbstractJSONRPCObject<InspectionTypeParams, InspectionTypeResult, InspectionTypeResultRecord>
{
    public InspectionType(InspectionTypeParams params)
    {
        super(params);
    }
}
