/*
 * Wraps a partner location record as a serializable display model with a name, latitude and
 * longitude. Every raw record value is converted through HelperObject instead of being
 * type-checked here.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.PartnerLocationResultRecord;
import com.telmelio.servihogar.util.HelperObject;

import java.io.Serializable;

public class PartnerLocationModel extends AbstractUIModel implements Serializable {
    private String name;
    private Double coord_lat;
    private Double coord_long;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getCoord_lat() {
        return coord_lat;
    }

    public void setCoord_lat(Double coord_lat) {
        this.coord_lat = coord_lat;
    }

    public Double getCoord_long() {
        return coord_long;
    }

    public void setCoord_long(Double coord_long) {
        this.coord_long = coord_long;
    }

    /**
     * The record is first passed to the parent model. The three fields are then set from
     * HelperObject conversions, so their values on absent input follow HelperObject.
     */
    public PartnerLocationModel(PartnerLocationResultRecord result) {
        //recoge los atributos del padre clase abstract
        super(result);
        setName(HelperObject.objectString(result.getName()));
        setCoord_lat(HelperObject.objectDouble(result.getCoord_lat()));
        setCoord_long(HelperObject.objectDouble(result.getCoord_long()));
    }
}
