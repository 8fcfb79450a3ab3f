/*
 * Gson writes these fields as the values of a new claim, so renaming a field renames the key sent
 * to the server.
 */
package com.telmelio.servihogar.model.ui;

/**
 * The values of a crm.claim create; the field names are the server's.
 */
public class ClaimCreateModel {

    private String name;
    /**
     * Both ids are plain ints, so an id that was never set goes out as 0 rather than being left
     * out.
     */
    private int partner_id;
    private int contact_id;
    private String partner_phone;
    private String mobile;
    private String email_from;
    private String description;

    public void setName(String name) {
        this.name = name;
    }

    public void setPartner_id(int partner_id) {
        this.partner_id = partner_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }

    public void setPartner_phone(String partner_phone) {
        this.partner_phone = partner_phone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail_from(String email_from) {
        this.email_from = email_from;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
