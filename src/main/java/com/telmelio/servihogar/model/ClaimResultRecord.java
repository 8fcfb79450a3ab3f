/*
 * Holds one claim row as private fields, mostly typed Object with a few typed String, read and
 * written through plain accessors. partner_id is the one field with logic. It can be set from an
 * array, which is wrapped in a List, or from any Object, which is stored as is. getPartner_id then
 * returns a List, or null when the stored value is a Boolean.
 */
package com.telmelio.servihogar.model;

import com.telmelio.android.core.comm.jsonrpc.JSONRPCResultRecord;

import java.util.Arrays;
import java.util.List;

public class ClaimResultRecord extends JSONRPCResultRecord
{
    /**
     * employee_id holds a single value and employee_ids holds an array; ClaimParams requests both.
     */
    private Object employee_id;
    private Object[] employee_ids;
    private Object contact_id;
    /**
     * name, priority, state, time_start, time_end and estado_revi are typed String, so their
     * setters accept only strings or null, unlike the Object-typed fields.
     */
    private String name;
    private Object date;
    /**
     * Declared Object so that it can hold a List built from an array, any value passed to the
     * Object overload, or a Boolean; getPartner_id depends on this mix.
     */
    private Object partner_id;
    private Object execution_date;
    private String priority;
    private Object mobile;
    private Object partner_phone;
    private Object email_from;
    private String state;
    private Object contact;
    private Object message_summary;
    private Object description;
    private Object date_closed;
    private Object resolution;
    private Object checklist_id;
    private Object sale_order_id;
    private String time_start;
    private String time_end;
    private Object ref_customer;
    private String estado_revi;
    /**
     * modificacion_presupuesto, valoracion_calidad and material_utilizado are not among the names
     * that ClaimParams requests.
     */
    private String modificacion_presupuesto;
    private String valoracion_calidad;
    private String material_utilizado;
    private Object prep_almacen;

    public Object getPrep_almacen()
    {
        return prep_almacen;
    }

    public void setPrep_almacen(Object prep_almacen)
    {
        this.prep_almacen = prep_almacen;
    }

    public Object[] getEmployee_ids()
    {
        return employee_ids;
    }

    /**
     * Keeps the caller's array reference without copying it, so later writes to that array show
     * through getEmployee_ids.
     */
    public void setEmployee_ids(Object[] employee_ids)
    {
        this.employee_ids = employee_ids;
    }

    public Object getEmployee_id()
    {
        return employee_id;
    }

    public void setEmployee_id(Object employee_id)
    {
        this.employee_id = employee_id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Object getContact_id()
    {
        return contact_id;
    }

    public void setContact_id(Object contact_id)
    {
        this.contact_id = contact_id;
    }

    public Object getDate()
    {
        return date;
    }

    public void setDate(Object date)
    {
        this.date = date;
    }

    /**
     * Values stored through the Object overload must be a List, a Boolean or null, because any
     * other type fails the cast with ClassCastException. For example, setPartner_id(new
     * Object[]{7, "X"}) stores a two-element List, and this method returns that List with 7 first.
     */
    public List getPartner_id()
    {
        // A Boolean value means no partner is set
        if (partner_id instanceof Boolean){
            return null;
        }else{
            return (List) partner_id;
        }

    }

    /**
     * Chosen over the Object overload for Object[] arguments and for a bare null literal, because
     * Object[] is the more specific parameter type.
     */
    public void setPartner_id(Object[] partner_id)
    {
        // Arrays.asList returns a fixed-size List backed by the array. Later writes to the array
        // show through getPartner_id, and add or remove on the List throws
        // UnsupportedOperationException.
        this.partner_id = partner_id == null ? null : Arrays.asList(partner_id);
    }

    public String getPriority()
    {
        return priority;
    }

    public void setPriority(String priority)
    {
        this.priority = priority;
    }

    public Object getMobile()
    {
        return mobile;
    }

    public void setMobile(Object mobile)
    {
        this.mobile = mobile;
    }

    public Object getExecution_date()
    {
        return execution_date;
    }

    public void setExecution_date(Object execution_date)
    {
        this.execution_date = execution_date;
    }

    public Object getPartner_phone()
    {
        return partner_phone;
    }

    public void setPartner_phone(Object partner_phone)
    {
        this.partner_phone = partner_phone;
    }

    public Object getEmail_from()
    {
        return email_from;
    }

    public void setEmail_from(Object email_from)
    {
        this.email_from = email_from;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public Object getContact()
    {
        return contact;
    }

    public void setContact(Object contact)
    {
        this.contact = contact;
    }

    public Object getMessage_summary()
    {
        return message_summary;
    }

    public void setMessage_summary(Object message_summary)
    {
        this.message_summary = message_summary;
    }

    public Object getDescription()
    {
        return description;
    }

    public void setDescription(Object description)
    {
        this.description = description;
    }

    public Object getDate_closed()
    {
        return date_closed;
    }

    public void setDate_closed(Object date_closed)
    {
        this.date_closed = date_closed;
    }

    public Object getResolution()
    {
        return resolution;
    }

    public void setResolution(Object resolution)
    {
        this.resolution = resolution;
    }

    /**
     * Stores the value unchanged, with no wrapping. Overload resolution picks this method when the
     * argument's static type is not Object[], for example a Boolean or a List.
     */
    public void setPartner_id(Object partner_id)
    {
        this.partner_id = partner_id;
    }

    public Object getChecklist_id()
    {
        return checklist_id;
    }

    public void setChecklist_id(Object checklist_id)
    {
        this.checklist_id = checklist_id;
    }

    public Object getSale_order_id()
    {
        return sale_order_id;
    }

    public void setSale_order_id(Object sale_order_id)
    {
        this.sale_order_id = sale_order_id;
    }

    public Object getRef_customer()
    {
        return ref_customer;
    }

    public void setRef_customer(Object ref_customer)
    {
        this.ref_customer = ref_customer;
    }

    public String getTime_start()
    {
        return time_start;
    }

    public void setTime_start(String time_start)
    {
        this.time_start = time_start;
    }

    public String getTime_end()
    {
        return time_end;
    }

    public void setTime_end(String time_end)
    {
        this.time_end = time_end;
    }

    /**
     * Reads estado_revi, the field that setEstado_rev writes.
     */
    public String getEstado_revision()
    {
        return estado_revi;
    }

    public void setEstado_rev(String estado_revi)
    {
        this.estado_revi = estado_revi;
    }

    public String getModificacion_presupuesto()
    {
        return modificacion_presupuesto;
    }

    public void setModificacion_presupuesto(String modificacion_presupuesto)
    {
        this.modificacion_presupuesto = modificacion_presupuesto;
    }

    public String getValoracion_calidad()
    {
        return valoracion_calidad;
    }

    public String getMaterial_utilizado()
    {
        return material_utilizado;
    }

    public void setMaterial_utilizado(String material_utilizado)
    {
        this.material_utilizado = material_utilizado;
    }
}
