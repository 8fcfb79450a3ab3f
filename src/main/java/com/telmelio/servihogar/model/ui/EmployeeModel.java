/*
 * Builds a display model of an employee from an EmployeeResultRecord. The constructor takes the
 * name and job title from element 1 of their id/name lists, takes the picture only when it is a
 * string, and reads the app usage type through HelperObject. It then sets the wifi and location
 * fields to fixed literal values, with both checks turned off. login_date is not set by the
 * constructor, so it stays null until setLogin_date is called.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.EmployeeResultRecord;
import com.telmelio.servihogar.util.HelperObject;

import java.io.Serializable;
import java.util.ArrayList;

public class EmployeeModel  extends AbstractUIModel implements Serializable {

    private String name;
    private String jobPosition;
    private String picture;
    private String login_date;
    private String tipo_uso_app;
    /**
     * A boxed Boolean that could hold null, but the constructor sets it to false.
     */
    private Boolean comprobar_wifi;
    private String ssid_forzada;
    private String ip_forzada;
    private Boolean comprobar_ubicacion;
    /**
     * Primitive doubles holding fixed values from the constructor, not data from the record.
     */
    private double latitudforzada;
    private double longitudforzada;

    public Boolean getComprobar_wifi() {
        return comprobar_wifi;
    }

    public void setComprobar_wifi(Boolean comprobar_wifi) {
        this.comprobar_wifi = comprobar_wifi;
    }

    public String getSsid_forzada() {
        return ssid_forzada;
    }

    public void setSsid_forzada(String ssid_forzada) {
        this.ssid_forzada = ssid_forzada;
    }

    public String getIp_forzada() {
        return ip_forzada;
    }

    public void setIp_forzada(String ip_forzada) {
        this.ip_forzada = ip_forzada;
    }

    public Boolean getComprobar_ubicacion() {
        return comprobar_ubicacion;
    }

    public void setComprobar_ubicacion(Boolean comprobar_ubicacion) {
        this.comprobar_ubicacion = comprobar_ubicacion;
    }

    public double getLatitudforzada() {
        return latitudforzada;
    }

    public void setLatitudforzada(double latitudforzada) {
        this.latitudforzada = latitudforzada;
    }

    public double getLongitudforzada() {
        return longitudforzada;
    }

    public void setLongitudforzada(double longitudforzada) {
        this.longitudforzada = longitudforzada;
    }

    public String getTipo_uso_app() {
        return tipo_uso_app;
    }

    public void setTipo_uso_app(String tipo_uso_app) {
        this.tipo_uso_app = tipo_uso_app;
    }




    public double getDistancia_maxima_ubicacion() {
        return distancia_maxima_ubicacion;
    }

    public void setDistancia_maxima_ubicacion(double distancia_maxima_ubicacion) {
        this.distancia_maxima_ubicacion = distancia_maxima_ubicacion;
    }

    /**
     * Declared after its accessors; the constructor sets it to 25.0.
     */
    private double distancia_maxima_ubicacion;

    /**
     * record must not be null, because its getters are called without a check.
     */
    public EmployeeModel(EmployeeResultRecord record) {
        super(record);

        // The name falls back to "Sin nombre" unless resource_id is an ArrayList of at least two
        // elements; for example, [3.0, "x"] gives "x". Element 1 is cast to String, so a
        // non-string there throws ClassCastException.
        setName((record.getResource_id() != null && record.getResource_id() instanceof ArrayList && ((ArrayList) record.getResource_id()).size() > 1) ? (String) ((ArrayList) record.getResource_id()).get(1) : "Sin nombre");
        // The job position follows the same rule but falls back to an empty string.
        setJobPosition((record.getJob_id() != null && record.getJob_id() instanceof ArrayList && ((ArrayList) record.getJob_id()).size() > 1) ? (String) ((ArrayList) record.getJob_id()).get(1) : "");
        // A null or non-string image becomes an empty string.
        setPicture((record.getImage_medium() == null || !(record.getImage_medium() instanceof String)) ? "" : (String)record.getImage_medium());
        setTipo_uso_app(HelperObject.objectString(record.getTipo_uso_app()));
        // From here on the values are constants rather than record data, and both checks start
        // disabled.
        setComprobar_wifi(false);
        // The double quotes are part of the stored string value.
        setSsid_forzada("\"ExampleNet_ext\"");
        setIp_forzada("203.0.113.10");
        setComprobar_ubicacion(false);
        setLatitudforzada(36.6998882);
        setLongitudforzada(-4.4977231);
        setDistancia_maxima_ubicacion(25.0);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLogin_date() { return login_date; }

    public void setLogin_date(String login_date) { this.login_date = login_date; }

}
