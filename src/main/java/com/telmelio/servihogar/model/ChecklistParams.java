/*
 * Targets the checklist model and requests seven fields: id plus the six that
 * ChecklistResultRecord declares.
 */
package com.telmelio.servihogar.model;

public class ChecklistParams extends AbstractJSONRPCParams
{
    public ChecklistParams()
    {
        setModel("crane.checklist");
        setFields(new Object[]{"id", "estado", "name","instalacion_id","notas_internas","notas","pendiente"});
    }
}
