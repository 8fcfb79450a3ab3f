/*
 * Holds one checklist row as six fields, one for each name besides id that ChecklistParams
 * requests. Each field has a plain getter and setter.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class ChecklistResultRecord extends JSONRPCResultRecord
{
    /**
     * Every field is typed Object, so a reader must test the runtime type before casting. The
     * setters store any value as given, with no check or copy, and null clears the field.
     */
    Object estado;
    Object instalacion_id;
    Object name;
    Object notas;
    Object notas_internas;
    Object pendiente;

    public Object getEstado()
    {
        return estado;
    }

    public void setEstado(Object estado)
    {
        this.estado = estado;
    }

    public Object getName()
    {
        return name;
    }

    public void setName(Object name)
    {
        this.name = name;
    }

    public Object getInstalacion_id()
    {
        return instalacion_id;
    }

    public void setInstalacion_id(Object instalacion_id)
    {
        this.instalacion_id = instalacion_id;
    }

    public Object getNotas_internas()
    {
        return notas_internas;
    }

    public void setNotas_internas(Object notas_internas)
    {
        this.notas_internas = notas_internas;
    }

    public Object getNotas()
    {
        return notas;
    }

    public void setNotas(Object notas)
    {
        this.notas = notas;
    }

    public Object getPendiente()
    {
        return pendiente;
    }

    public void setPendiente(Object pendiente)
    {
        this.pendiente = pendiente;
    }
}
