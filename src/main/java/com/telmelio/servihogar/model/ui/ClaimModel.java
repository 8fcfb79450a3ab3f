/*
 * Builds a display model of one claim from a ClaimResultRecord plus optional partner,
 * administrator, commercial and employee data. The constructor normalises each raw field as it
 * copies it. Values that are not strings, or that equal the text "false", become empty strings.
 * Date strings lose everything from the first dot. Id/name pairs are split into a numeric id and a
 * name. The other members are plain accessors, which the constructor also uses to fill the fields.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.ClaimResultRecord;
import com.telmelio.servihogar.model.PartnerResultRecord;
import com.telmelio.servihogar.util.HelperObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClaimModel extends AbstractUIModel implements Serializable {

    /**
     * Set by the constructor in both branches, either from the partner record or as a placeholder,
     * so it is non-null after construction.
     */
    private PartnerModel partner;
    private String shortDescription;
    private String longDescription;
    private String date;
    private String dateClosed;
    private String priority;
    private String phone;
    private String mobile;
    private String email;
    private String contact;
    private String state;
    private String contactNote;
    private String resolution;
    private String execution_date;
    private String timeStart;
    private String timeEnd;
    private String ref_customer;
    private String estadoRevision;
    private String modificacionPresupuesto;
    private String valoracionCalidad;
    private String materialUtilizado;
    private boolean prep_almacen;
    private String employee_name;
    private Integer sale_order_id;
    private String sale_order_number;
    /**
     * 0, with an empty employee_name, when the record has no employee.
     */
    private Integer employee_id;
    /**
     * 0 when the record has no checklist; otherwise the id from element 0 of the checklist pair.
     */
    private int checklist_id;
    /**
     * Stays null when the constructor is given a null list.
     */
    List<EmployeeModel> employee_ids;

    public String getExecution_date() {
        return execution_date;
    }

    public void setExecution_date(String execution_date) {
        this.execution_date = execution_date;
    }

    public List<EmployeeModel> getEmployee_ids() {
        return employee_ids;
    }

    public void setEmployee_ids(List<EmployeeModel> employee_ids) {
        this.employee_ids = employee_ids;
    }

    public Integer getSale_order_id() {
        return sale_order_id;
    }

    public void setSale_order_id(Integer sale_order_id) {
        this.sale_order_id = sale_order_id;
    }

    public String getSale_order_number() {
        return sale_order_number;
    }

    public void setSale_order_number(String sale_order_number) {
        this.sale_order_number = sale_order_number;
    }

    public boolean getPrep_almacen() {
        return prep_almacen;
    }

    public void setPrep_almacen(boolean prep_almacen) {
        this.prep_almacen = prep_almacen;
    }

    public String getRef_customer() {
        return ref_customer;
    }

    public void setRef_customer(String ref_customer) {
        this.ref_customer = ref_customer;
    }


    /**
     * record must not be null, because its getters are called without a check. The three partner
     * records and employee_ids may each be null.
     */
    public ClaimModel(ClaimResultRecord record,
                     PartnerResultRecord partner_record,
                     PartnerResultRecord administrator_record,
                     PartnerResultRecord commercial_record,
                     List<EmployeeModel> employee_ids) {
        super(record);
        // Without a partner record, a placeholder partner built from a message string takes its
        // place. This keeps getPartner() non-null for the administrator and commercial steps
        // further down.
        if (partner_record != null){
            this.setPartner(new PartnerModel(partner_record));
            // The partner name shown comes from element 1 of the claim's own partner_id list, so
            // [12.0, "x"] gives "x". A null or shorter list leaves the name empty.
            this.getPartner().setName((record.getPartner_id() != null && record.getPartner_id().size() > 1) ? record.getPartner_id().get(1).toString() : "");
        }else{
            this.setPartner(new PartnerModel("IMPOSIBLE RECUPERAR. CIA INCORRECTA!!"));
        }
        this.setShortDescription(record.getName());
        // A null or non-string description becomes an empty string.
        this.setLongDescription((record.getDescription() == null || !(record.getDescription() instanceof String)) ? "" : (String)record.getDescription());
        this.setPriority(record.getPriority());
        // Phone, mobile, email, contact note, state and resolution all follow one rule. Only a
        // String other than "false" is kept, and anything else, including null, becomes "".
        this.setPhone((record.getPartner_phone() instanceof String && !record.getPartner_phone().equals("false"))  ? (String)record.getPartner_phone() : "" );
        this.setMobile((record.getMobile() instanceof String && !record.getMobile().equals("false"))  ? record.getMobile().toString() : "" );
        this.setEmail((record.getEmail_from() instanceof String && !record.getEmail_from().equals("false"))  ? record.getEmail_from().toString() : "" );
        this.setContactNote((record.getContact() instanceof String && !record.getContact().equals("false")) ? record.getContact().toString() : "");
        this.setState((record.getState() instanceof String && !record.getState().equals("false")) ? record.getState() : "");
        // The closed date is cut at the first dot when one is present, so "abc.123" becomes "abc".
        // A value without a dot is kept whole.
        this.setDateClosed((record.getDate_closed() instanceof String && !record.getDate_closed().equals("false")) ? ((String) record.getDate_closed()).contains(".") ? ((String) record.getDate_closed()).substring(0, ((String) record.getDate_closed()).indexOf(".")) : (String) record.getDate_closed() : "");
        // The contact name is element 1 of contact_id when it is an ArrayList of at least two
        // elements; a non-string there throws ClassCastException.
        this.setContact((record.getContact_id() != null && record.getContact_id() instanceof ArrayList && ((ArrayList) record.getContact_id()).size() > 1) ? (String) ((ArrayList) record.getContact_id()).get(1) : "");
        // Uses the same dot truncation as the closed date.
        this.setDate((record.getDate() instanceof String && !record.getDate().equals("false")) ? ((String) record.getDate()).contains(".") ? ((String) record.getDate()).substring(0, ((String) record.getDate()).indexOf(".")) : (String) record.getDate() : "");
        this.setResolution((record.getResolution() instanceof String && !record.getResolution().equals("false")) ? record.getResolution().toString() : "");
        this.setExecution_date((HelperObject.objectString(record.getExecution_date())));
        this.setPrep_almacen(HelperObject.objectBoolean(record.getPrep_almacen()));
        // Start and end times are copied as they are, with no type or "false" check.
        this.setTimeStart(record.getTime_start());
        this.setTimeEnd(record.getTime_end());
        // An unset text field arrives as false, which Gson reads into a String as "false".
        this.setEstadoRevision(HelperObject.objectString(record.getEstado_revision()));
        this.setModificacionPresupuesto(HelperObject.objectString(record.getModificacion_presupuesto()));
        this.setValoracionCalidad(HelperObject.objectString(record.getValoracion_calidad()));
        this.setMaterialUtilizado(HelperObject.objectString(record.getMaterial_utilizado()));
        // The sale order id and number are both read from the single sale_order_id value through
        // two helper calls.
        this.setSale_order_id(HelperObject.objectTuple_id(record.getSale_order_id()));
        this.setSale_order_number(HelperObject.objectTuple_name(record.getSale_order_id()));
        this.setRef_customer(HelperObject.objectString(record.getRef_customer()));

        // When HelperObject.esVacio reports the value empty, the id becomes 0 and the name empty.
        if(HelperObject.esVacio(record.getEmployee_id())){
            this.setEmployee_id(0);
            this.setEmployee_name("");
        }else{
            // Otherwise the value is read as a list: element 0 must be a Double and element 1 a
            // String. For example, [7.0, "x"] gives id 7 and name "x". Any other element types
            // throw ClassCastException.
            this.setEmployee_id(((Double)((List) record.getEmployee_id()).get(0)).intValue());
            this.setEmployee_name((String)((List) record.getEmployee_id()).get(1));
        }

        if( HelperObject.esVacio(record.getChecklist_id())){
            this.setChecklist_id(0);
        }else{
            // The checklist id is read the same way as the employee id, from element 0 cast to
            // Double.
            this.setChecklist_id(((Double)((List) record.getChecklist_id()).get(0)).intValue());
            String name =(String )((List<Object>) record.getChecklist_id()).get(1);
            name += ".";
        }

        // Administrator and commercial are attached to whichever partner was set above, including
        // the placeholder. This is why the partner must be set first.
        if(administrator_record != null){
            this.getPartner().setAdministrador(new PartnerModel(administrator_record));
        }
        if(commercial_record != null){
            this.getPartner().setComercial(new PartnerModel(commercial_record));
        }

        // A null list leaves employee_ids null rather than empty.
        if(employee_ids!=null){
            this.setEmployee_ids(employee_ids);
        }

    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public PartnerModel getPartner() {
        return partner;
    }

    public void setPartner(PartnerModel partner) {
        this.partner = partner;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactNote() {
        return contactNote;
    }

    public void setContactNote(String contactNote) {
        this.contactNote = contactNote;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDateClosed() {
        return dateClosed;
    }

    public void setDateClosed(String dateClosed) {
        this.dateClosed = dateClosed;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getEstadoRevision() {
        return estadoRevision;
    }

    public void setEstadoRevision(String estadoRevision) {
        this.estadoRevision = estadoRevision;
    }

    public String getModificacionPresupuesto() {
        return modificacionPresupuesto;
    }

    public void setModificacionPresupuesto(String modificacionPresupuesto) {
        this.modificacionPresupuesto = modificacionPresupuesto;
    }

    public String getValoracionCalidad() {
        return valoracionCalidad;
    }

    public void setValoracionCalidad(String valoracionCalidad) {
        this.valoracionCalidad = valoracionCalidad;
    }

    public String getMaterialUtilizado() {
        return materialUtilizado;
    }

    public void setMaterialUtilizado(String materialUtilizado) {
        this.materialUtilizado = materialUtilizado;
    }

    public Integer getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(Integer employee_id) {
        this.employee_id = employee_id;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    public int getChecklist_id() {
        return checklist_id;
    }

    public void setChecklist_id(int checklist_id) {
        this.checklist_id = checklist_id;
    }
}
