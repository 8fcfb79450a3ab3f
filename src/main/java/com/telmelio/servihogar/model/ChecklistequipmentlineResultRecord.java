/*
 * Holds one checklist line row as thirteen package-private Object fields, one for each name
 * besides id that ChecklistequipmentlineParams requests. Each field has a getter and a setter of
 * the same name. Nothing here converts or validates a value; the record only carries what it is
 * given.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class ChecklistequipmentlineResultRecord extends JSONRPCResultRecord
{
    /**
     * Every field is typed Object, so the record enforces no type, range or nullability. Code that
     * reads value, point_ref_value or the presup_ fields must check the runtime type before
     * casting. Because the fields are package-private, other classes in this package can also
     * write them directly, bypassing the setters.
     */
    Object name;
    Object notas;
    Object value;
    Object point_ref_value;
    Object resultado;
    Object point_type_id;
    /**
     * extra_val1 is also one of the fields that InspectionTypeParams requests from the inspection
     * point type model.
     */
    Object extra_val1;
    Object presup_material_product_id;
    Object presup_material_descrip;
    Object presup_material_precio;
    Object presup_manoobra_horas;
    Object presup_manoobra_personas;
    Object value_line_id;

    public Object getName()
    {
        return name;
    }

    public void setName(Object name)
    {
        this.name = name;
    }

    public Object getNotas()
    {
        return notas;
    }

    public void setNotas(Object notas)
    {
        this.notas = notas;
    }

    public Object getValue()
    {
        return value;
    }

    /**
     * Stores the reference as given, with no copy or check; passing null clears the value.
     */
    public void setValue(Object value)
    {
        this.value = value;
    }

    public Object getPoint_ref_value()
    {
        return point_ref_value;
    }

    public void setPoint_ref_value(Object point_ref_value)
    {
        this.point_ref_value = point_ref_value;
    }

    public Object getResultado()
    {
        return resultado;
    }

    public void setResultado(Object resultado)
    {
        // The value is not stored
    }

    public Object getPoint_type_id()
    {
        return point_type_id;
    }

    public void setPoint_type_id(Object point_type_id)
    {
        this.point_type_id = point_type_id;
    }

    public Object getExtra_val1()
    {
        return extra_val1;
    }

    public void setExtra_val1(Object extra_val1)
    {
        this.extra_val1 = extra_val1;
    }

    public Object getPresup_material_product_id()
    {
        return presup_material_product_id;
    }

    public void setPresup_material_product_id(Object presup_material_product_id)
    {
        this.presup_material_product_id = presup_material_product_id;
    }

    public Object getPresup_material_descrip()
    {
        return presup_material_descrip;
    }

    public void setPresup_material_descrip(Object presup_material_descrip)
    {
        this.presup_material_descrip = presup_material_descrip;
    }

    public Object getPresup_material_precio()
    {
        return presup_material_precio;
    }

    public void setPresup_material_precio(Object presup_material_precio)
    {
        this.presup_material_precio = presup_material_precio;
    }

    public Object getPresup_manoobra_horas()
    {
        return presup_manoobra_horas;
    }

    public void setPresup_manoobra_horas(Object presup_manoobra_horas)
    {
        this.presup_manoobra_horas = presup_manoobra_horas;
    }

    public Object getPresup_manoobra_personas()
    {
        return presup_manoobra_personas;
    }

    public void setPresup_manoobra_personas(Object presup_manoobra_personas)
    {
        this.presup_manoobra_personas = presup_manoobra_personas;
    }

    public Object getValue_line_id()
    {
        return value_line_id;
    }

    public void setValue_line_id(Object value_line_id)
    {
        this.value_line_id = value_line_id;
    }
}
