package com.telmelio.servihogar.model.ui;

/**
 * The values of a res.partner.locationsgooglemap create; the field names are the server's.
 */
public class PartnerLocationCreateModel {

    private int partner_id;
    private String name;
    private double coord_lat;
    private double coord_long;

    public void setPartner_id(int partner_id) {
        this.partner_id = partner_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCoord_lat(double coord_lat) {
        this.coord_lat = coord_lat;
    }

    public void setCoord_long(double coord_long) {
        this.coord_long = coord_long;
    }
}
