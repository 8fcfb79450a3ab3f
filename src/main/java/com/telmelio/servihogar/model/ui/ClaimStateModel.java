/*
 * Holds a claim's state values as plain mutable fields: a stage id, signature data, resolution
 * text, start and end times, and four further text fields. There is no constructor of its own and
 * no logic, so each field keeps its Java default of 0 or null until its setter is called.
 */
package com.telmelio.servihogar.model.ui;

public class ClaimStateModel {


    /**
     * Reads as 0 when never set, since it is a primitive int.
     */
    private int stage_id;
    private String signature;
    private String signature_name;
    private String signature_vat;
    private String resolution;
    private String time_start;
    private String time_end;


    public int getStage_id() {
        return stage_id;
    }

    public void setStage_id(int stage_id) {
        this.stage_id = stage_id;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature_name() {
        return signature_name;
    }

    public void setSignature_name(String signature_name) {
        this.signature_name = signature_name;
    }

    public String getSignature_vat() {
        return signature_vat;
    }

    public void setSignature_vat(String signature_vat) {
        this.signature_vat = signature_vat;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    /**
     * This getter/setter pair is backed by estado_revi, declared just below; the accessor names
     * differ from the field name.
     */
    public String getEstado_revision() {
        return estado_revi;
    }

    public void setEstado_revision(String estado_revision) {
        this.estado_revi = estado_revision;
    }

    private String estado_revi;

    /**
     * The getter is camel case while the setter uses underscores; both reach
     * modificacion_presupuesto.
     */
    public String getModificacionPresupuesto() {
        return modificacion_presupuesto;
    }

    public void setModificacion_presupuesto(String modificacion_presupuesto) {
        this.modificacion_presupuesto = modificacion_presupuesto;
    }

    private String modificacion_presupuesto;

    /**
     * Same mixed naming as above: getMaterialUtilizado pairs with setMaterial_utilizado on
     * material_utilizado.
     */
    public String getMaterialUtilizado() {
        return material_utilizado;
    }

    public void setMaterial_utilizado(String material_utilizado) {
        this.material_utilizado = material_utilizado;
    }

    private String material_utilizado;

    public void setValoracion_calidad(String valoracion_calidad) {
        this.valoracion_calidad = valoracion_calidad;
    }

    private String valoracion_calidad;


}
