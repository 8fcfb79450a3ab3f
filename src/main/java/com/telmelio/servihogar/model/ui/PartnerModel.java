/*
 * Builds a partner view from a record, or a placeholder from just a name. Text fields pass through
 * text, so only real String values are kept. Neither constructor fills the linked administrador
 * and comercial partners; they must be set afterwards.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.PartnerResultRecord;

import java.io.Serializable;

/**
 * UI view of a res.partner row. Text the record does not carry (or carries as false) is null,
 * except the name, which is never null.
 */
public class PartnerModel extends AbstractUIModel implements Serializable {

    private String name;
    private PartnerModel administrador;
    private PartnerModel comercial;
    /**
     * True only when the record holds Boolean.TRUE; null and false both give false.
     */
    private boolean administrator;
    private String function;
    private String phone;
    private String mobile;
    private String email;
    private String fax;
    private String website;
    private String address;
    private String zone;
    private String key;
    /**
     * Holds the array that getChild_ids returned, with its elements unconverted.
     */
    private Object[] children;

    public PartnerModel(PartnerResultRecord record) {
        super(record);
        // The name falls back to "" when the record has none, so a partner built from a record
        // never has a null name.
        setName(record.getName() != null ? record.getName() : "");
        administrator = Boolean.TRUE.equals(record.getIs_administrador());
        function = text(record.getFunction());
        phone = text(record.getPhone());
        mobile = text(record.getMobile());
        email = text(record.getEmail());
        fax = text(record.getFax());
        website = text(record.getWebsite());
        address = text(record.getContact_address());
        zone = text(record.getPartner_zone());
        key = text(record.getKeys_number());
        children = record.getChild_ids();
    }

    /**
     * A placeholder partner: id 0, named by the text.
     */
    public PartnerModel(String name) {
        // Only the name is set here; every other text field stays null and administrator stays
        // false.
        super(name);
        setName(name);
    }

    /**
     * Keeps a value only if it is a String: false, a number or a list all give null, so "Sales"
     * stays "Sales" but false becomes null.
     */
    private static String text(Object value) {
        return value instanceof String ? (String) value : null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PartnerModel getAdministrador() {
        return administrador;
    }

    public void setAdministrador(PartnerModel administrador) {
        this.administrador = administrador;
    }

    public PartnerModel getComercial() {
        return comercial;
    }

    public void setComercial(PartnerModel comercial) {
        this.comercial = comercial;
    }

    public boolean isAdministrator() {
        return administrator;
    }

    public String getFunction() {
        return function;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getWebsite() {
        return website;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The address on one line, as a map search text; "" when there is none.
     */
    public String getAddresforGoogleMaps() {
        // Trims, then joins the lines: "Calle 1\r\n 28001 Madrid\n" becomes "Calle 1, 28001
        // Madrid", since the pattern takes the spaces and the \r around each newline.
        return address != null ? address.trim().replaceAll("\\s*\\n\\s*", ", ") : "";
    }

    public String getZone() {
        return zone;
    }

    public String getKey() {
        return key;
    }

    public Object[] getChildren() {
        return children;
    }
}
