/*
 * Holds one employee row as four private Object fields, one for each name besides id that
 * EmployeeParams requests, each with a plain getter and setter.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

public class EmployeeResultRecord extends JSONRPCResultRecord
{
    private Object resource_id;
    private Object job_id;
    /**
     * Like the other fields, this is typed Object. The getter returns the stored reference with no
     * conversion, so callers must check its runtime type before using it.
     */
    private Object image_medium;
    private Object tipo_uso_app;

    public Object getResource_id()
    {
        return resource_id;
    }

    public void setResource_id(Object resource_id)
    {
        this.resource_id = resource_id;
    }

    public Object getJob_id()
    {
        return job_id;
    }

    public void setJob_id(Object job_id)
    {
        this.job_id = job_id;
    }

    public Object getImage_medium()
    {
        return image_medium;
    }

    public void setImage_medium(Object image_medium)
    {
        this.image_medium = image_medium;
    }

    public Object getTipo_uso_app() {
        return tipo_uso_app;
    }

    public void setTipo_uso_app(Object tipo_uso_app) {
        this.tipo_uso_app = tipo_uso_app;
    }
}
