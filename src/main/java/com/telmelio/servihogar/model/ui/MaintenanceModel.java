/*
 * Builds a display model of a maintenance record. The constructor reads the raw state string and
 * looks it up by name in the private maintenance_states enum to get a display description and a
 * colour level. It then copies the name, description, dates and partner id/name pair through
 * HelperObject. The partner model field is not filled by the constructor and is set only through
 * setPartner.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.MaintenanceResultRecord;
import com.telmelio.servihogar.util.HelperObject;

import java.io.Serializable;

public class MaintenanceModel extends  AbstractUIModel implements Serializable {

    /**
     * These codes are passed to the enum constants below, and the enum constructor switches on
     * them.
     */
    private static final int STATE_TEMPLATE = 100;
    private static final int STATE_DRAFT = 200;
    private static final int STATE_OPEN = 300;
    private static final int STATE_PENDING = 400;
    private static final int STATE_CLOSE = 500;
    private static final int STATE_CANCELLED = 600;

    /**
     * Package-private fields. state holds the raw state name; state_description and
     * state_colorlevel hold values derived from it.
     */
    String name;
    String description;
    String date;
    String date_start;
    int partner_id;
    String partner_name;
    String partner_warning;
    String state;
    String state_description;
    /**
     * Holds 1, 2 or 3 after construction, taken from the matching enum constant: 1 for open, 3 for
     * close and cancelled, and 2 for the rest.
     */
    int state_colorlevel;
    PartnerModel partner;

    public PartnerModel getPartner() { return partner; }

    public void setPartner(PartnerModel partner) { this.partner = partner; }

    public String getPartner_warning() {
        return partner_warning;
    }

    public void setPartner_warning(String partner_warning) {
        this.partner_warning = partner_warning;
    }

    public int getState_colorlevel() {
        return state_colorlevel;
    }

    public void setState_colorlevel(int state_colorlevel) {
        this.state_colorlevel = state_colorlevel;
    }



    /**
     * The constant names must match the record's state strings exactly, because valueOf is
     * case-sensitive. "Open" or an unknown name throws IllegalArgumentException, and a null name
     * throws NullPointerException.
     */
    private enum maintenance_states {
        template(STATE_TEMPLATE), draft(STATE_DRAFT), open(STATE_OPEN), pending(STATE_PENDING), close(STATE_CLOSE), cancelled(STATE_CANCELLED);
        int code;
        String description;
        int color;
        /**
         * Each constant passes its code, and the switch fills in description and color. For
         * example, open passes 300 and gets "En Vigor" with color 1. A code missing from the
         * switch would leave description null and color 0.
         */
        maintenance_states(int state) {
            switch (state) {
                case STATE_TEMPLATE: description = "Template"; color=2; break;
                case STATE_DRAFT: description = "Borrador"; color=2; break;
                case STATE_OPEN: description = "En Vigor"; color=1; break;
                case STATE_PENDING: description = "Para Renovar"; color=2; break;
                case STATE_CLOSE: description = "Terminado"; color=3; break;
                case STATE_CANCELLED: description = "Cancelado"; color=3; break;
            }
        }
    }


    public int getPartner_id() {
        return partner_id;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    public void setPartner_id(int partner_id) {
        this.partner_id = partner_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_description() {
        return state_description;
    }

    public void setState_description(String state_description) {
        this.state_description = state_description;
    }




    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }




    public MaintenanceModel(MaintenanceResultRecord record) {
        super(record);
        this.setState(HelperObject.objectString(record.getState()));
        // Must run after setState, since the lookup reads the state back through getState.
        maintenance_states ms =maintenance_states.valueOf(this.getState());
        this.setState_description(ms.description);
        this.setState_colorlevel(ms.color);
        this.setName(HelperObject.objectString(record.getName()));
        this.setDescription(HelperObject.objectString(record.getDescription()));
        // The partner id and name both come from the single partner_id value through two helper
        // calls.
        this.setPartner_id(HelperObject.objectTuple_id(record.getPartner_id()));
        this.setPartner_name(HelperObject.objectTuple_name(record.getPartner_id()));
        this.setDate_start(HelperObject.objectString(record.getDate_start()));
        this.setDate(HelperObject.objectString(record.getDate()));


    }


}
