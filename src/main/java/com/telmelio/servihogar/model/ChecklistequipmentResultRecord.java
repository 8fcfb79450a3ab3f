/*
 * Holds one checklist equipment row, with three scalar fields typed Object and two id lists typed
 * Object[]. Each field has a plain getter and setter.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class ChecklistequipmentResultRecord extends JSONRPCResultRecord
{
    Object name;
    Object estado;
    Object agrupacion;
    /**
     * These two fields are arrays, so callers can index them directly but must still cast each
     * element. The getters return the stored array itself rather than a copy, so changes to it
     * show in this record.
     */
    Object[] hijos_agrupados_ids;
    Object[] checklist_lines_ids;

    public Object[] getChecklist_lines_ids()
    {
        return checklist_lines_ids;
    }

    public void setChecklist_lines_ids(Object[] checklist_lines_ids)
    {
        this.checklist_lines_ids = checklist_lines_ids;
    }

    public Object[] getHijos_agrupados_ids()
    {
        return hijos_agrupados_ids;
    }

    public void setHijos_agrupados_ids(Object[] hijos_agrupados_ids)
    {
        this.hijos_agrupados_ids = hijos_agrupados_ids;
    }

    public Object getAgrupacion()
    {
        return agrupacion;
    }

    public void setAgrupacion(Object agrupacion)
    {
        this.agrupacion = agrupacion;
    }

    public void setName(Object name)
    {
        this.name = name;
    }

    public void setEstado(Object estado)
    {
        this.estado = estado;
    }

    public Object getName()
    {
        return name;
    }

    public Object getEstado()
    {
        return estado;
    }
}
