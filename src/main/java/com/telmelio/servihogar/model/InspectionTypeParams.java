/*
 * Targets the inspection point type model and requests id, name and extra_val1.
 */
package com.telmelio.servihogar.model;

public class InspectionTypeParams extends AbstractJSONRPCParams
{
    public InspectionTypeParams()
    {
        setModel("crane.inspection.point.type");
        setFields(new Object[]{"id", "name","extra_val1"});
    }
}
