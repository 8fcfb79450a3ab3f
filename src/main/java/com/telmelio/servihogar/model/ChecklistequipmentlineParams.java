/*
 * Targets the checklist line model and requests fourteen fields: id plus the thirteen names that
 * ChecklistequipmentlineResultRecord declares. The field order differs from the order of the
 * record's fields.
 */
package com.telmelio.servihogar.model;

public class ChecklistequipmentlineParams extends AbstractJSONRPCParams
{
    public ChecklistequipmentlineParams()
    {
        setModel("crane.checklist.line");
        setFields(new Object[]{"id", "name", "notas","value","value_line_id","point_ref_value","point_type_id","extra_val1","resultado","presup_material_product_id","presup_material_descrip","presup_material_precio","presup_manoobra_horas","presup_manoobra_personas"});
    }
}
