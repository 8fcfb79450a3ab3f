/*
 * Copies a LeadResultRecord into Strings and one int at construction, using HelperObject to
 * convert each raw JSON value; after that the object only answers getters and never changes.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.LeadResultRecord;
import com.telmelio.servihogar.util.HelperObject;

import java.io.Serializable;

/**
 * UI view of a crm.lead row; every text is "" rather than null.
 */
public class LeadModel extends AbstractUIModel implements Serializable {

    /**
     * Every field is a String or an int, which keeps the class serializable; any new field must be
     * serializable too.
     */
    private String name;
    private String description;
    /**
     * The only number: objectTuple_id reduces the raw partner value to an int id, while
     * partner_name is read as a separate field.
     */
    private int partner_id;
    private String partner_name;
    private String priority;
    private String contact_name;
    private String phone;
    private String mobile;
    private String street;
    private String street2;
    private String zip;
    private String city;

    public LeadModel(LeadResultRecord record) {
        // super(record) runs first and hands the record to AbstractUIModel before any field is
        // copied.
        super(record);
        // The conversion happens only here, so later changes to the record are not seen.
        name = HelperObject.objectString(record.getName());
        description = HelperObject.objectString(record.getDescription());
        partner_id = HelperObject.objectTuple_id(record.getPartner_id());
        partner_name = HelperObject.objectString(record.getPartner_name());
        priority = HelperObject.objectString(record.getPriority());
        contact_name = HelperObject.objectString(record.getContact_name());
        phone = HelperObject.objectString(record.getPhone());
        mobile = HelperObject.objectString(record.getMobile());
        street = HelperObject.objectString(record.getStreet());
        street2 = HelperObject.objectString(record.getStreet2());
        zip = HelperObject.objectString(record.getZip());
        city = HelperObject.objectString(record.getCity());
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPartner_id() {
        return partner_id;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public String getPriority() {
        return priority;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStreet() {
        return street;
    }

    public String getStreet2() {
        return street2;
    }

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }
}
