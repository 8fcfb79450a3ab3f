/*
 * Targets the checklist equipment model and requests six fields: id plus the five that
 * ChecklistequipmentResultRecord declares, which include two id lists.
 */
package com.telmelio.servihogar.model;

public class ChecklistequipmentParams extends AbstractJSONRPCParams
{
    public ChecklistequipmentParams()
    {
        setModel("crane.checklist.equipment");
        setFields(new Object[]{"id", "name", "estado","agrupacion","hijos_agrupados_ids","checklist_lines_ids"});
    }
}
